/*
 * Offers Ruby named-argument names as completion items inside a method call. From the caret it
 * finds the enclosing call and the argument holding the caret, resolves the called method to its
 * parameter list, and maps the call's arguments onto that list. Options declared for a positional
 * parameter are offered when the caret argument fills that parameter. The signature's own keyword
 * parameters, minus keys already written, are offered only when the other arguments fill every
 * simple parameter and the caret sits between the positional arguments and any block argument.
 * Each item carries the insert handler that adds the colon.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.namedArguments;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.icons.AllIcons;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.Icon;

import kotlin.jvm.functions.Function1;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.MethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.IncomingType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionGrouping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyLookupElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public class RubyNamedArgumentCompletionProvider extends RubyTrackedCompletionProvider {

    public static final RubyNamedArgumentCompletionProvider INSTANCE = new RubyNamedArgumentCompletionProvider();

    private RubyNamedArgumentCompletionProvider() {
        super(RubyLanguage.INSTANCE);
    }

    @Override
    protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                         @NotNull final ProcessingContext context,
                                         @NotNull final CompletionResultSet result) {
        // The caret element's parent is taken as the argument being typed, and the call is
        // searched from that argument's parent upward, matching the filter's two-level start.
        PsiElement argument = parameters.getPosition().getParent();
        if (argument == null) {
            return;
        }
        RCall rCall = PsiTreeUtil.getParentOfType(argument.getParent(), RCall.class, true);
        List<RPsiElement> argumentsElements = getRCallArgumentListElements(rCall);
        if (argumentsElements == null) {
            return;
        }
        // True when the nearest hash list around the argument is itself a direct argument of the
        // call, as in `foo(a: 1, ke)`.
        boolean isInsideAssocList = argumentsElements.contains(PsiTreeUtil.getParentOfType(argument, RAssocList.class));
        PsiElement method = getRMethod(rCall);
        List<ArgumentInfo> argumentInfos = getArgumentInfos(method);

        // Stops when the target cannot be resolved or is neither a Ruby method nor a documented
        // method.
        if (argumentInfos == null) {
            return;
        }

        Set<String> existingNames = new HashSet<>();
        int currentArgumentIndex = calculateExistingNamesAndArgumentIndex(argument, argumentsElements, existingNames);
        List<RPsiElement> argumentsWithoutCompletion = new ArrayList<>(argumentsElements);
        // The caret argument is dropped from the copy so the signature is later matched against
        // the other arguments only; remove(int) removes by index, not by element.
        argumentsWithoutCompletion.remove(currentArgumentIndex);

        ArgumentInfo info = getArgumentInfo(argumentInfos, argumentsElements, currentArgumentIndex, isInsideAssocList);
        // When the caret argument fills a positional parameter of a Ruby method, options declared
        // for that parameter name are offered as keys, required ones as KEYREQ and the rest as
        // NAMED.
        if (info != null && info.getType().isPositional() && method instanceof RMethod arg) {
            StreamEx.of(arg.getOptionInfos()).filter(optionInfo -> optionInfo.getArgumentName().equals(info.getName())).forEach(
                    optionInfo -> addCompletionIfNamedArgument(new ArgumentInfo(
                            optionInfo.getOptionName(), optionInfo.isRequired() ? ArgumentInfo.Type.KEYREQ : ArgumentInfo.Type.NAMED), result));
        }

        if (canCompleteNamedArgument(argumentInfos, argumentsWithoutCompletion, currentArgumentIndex)) {
            // Signature keywords are offered only when the caret argument does not map to a
            // positional parameter; a null mapping counts as not positional.
            if (info == null || !info.getType().isPositional()) {
                // Keys already present in the call are skipped, and addCompletionIfNamedArgument
                // drops any parameter that is not KEYREQ or NAMED.
                argumentInfos.stream().filter(
                        argumentInfo -> !existingNames.contains(argumentInfo.getName())).forEach(
                        argumentInfo -> addCompletionIfNamedArgument(argumentInfo, result));
            }
        }
    }

    /**
     * Maps all call arguments, the caret one included, onto the signature and returns the
     * parameter the caret argument lands on, or null when no mapping exists. The caret argument
     * counts as NONE inside a hash list and as ASSOC otherwise.
     */
    @Nullable
    private static ArgumentInfo getArgumentInfo(@NotNull List<ArgumentInfo> argumentInfos,
                                                @NotNull List<RPsiElement> arguments,
                                                int argumentNo,
                                                boolean isInsideAssocList) {
        List<IncomingType> incomingTypes =
                IntStream.range(0, arguments.size()).mapToObj(
                        index -> argumentNo != index ? ArgMapping.getIncomingType(arguments.get(index)) :
                                isInsideAssocList ? IncomingType.NONE : IncomingType.ASSOC).collect(Collectors.toList());
        // Every index other than the caret's is cast to RAssoc, so the mapping may ask this
        // function only for pair arguments; for the caret argument the whole text, such as `ke`,
        // serves as the key.
        Function1<Integer, String> getAssocText = index -> index != argumentNo ? ((RAssoc)arguments.get(index)).getKeyText() :
                                                           arguments.get(index).getText();
        // The list is not empty here because it holds the caret argument, so its first item
        // supplies the language level.
        LanguageLevel languageLevel = RubyLanguageLevelService.getLanguageLevelByElementOrLatest(ContainerUtil.getFirstItem(arguments));
        Map<ArgumentInfo, ArgMapping.MappingRange> mapping =
                ArgMapping.get(argumentInfos, getAssocText, incomingTypes, languageLevel);
        if (mapping == null) {
            return null;
        }
        return ArgMapping.getArgumentInfoByIncomingArgumentNo(mapping, argumentNo);
    }

    /**
     * Adds the key text of every pair argument to existingNames and returns the index of the
     * argument containing the caret element; if several contain it, the last one wins, and the
     * assert states that one must.
     */
    private static int calculateExistingNamesAndArgumentIndex(@NotNull PsiElement argument,
                                                              @NotNull List<RPsiElement> argumentsElements,
                                                              @NotNull Set<String> existingNames) {
        int currentArgumentIndex = -1;
        int size = argumentsElements.size();
        for (int i = 0; i < size; i++) {
            PsiElement argumentElement = argumentsElements.get(i);
            if (argumentElement instanceof RAssoc) {
                existingNames.add(((RAssoc)argumentElement).getKeyText());
            }
            if (PsiTreeUtil.isAncestor(argumentElement, argument, false)) {
                currentArgumentIndex = i;
            }
        }
        assert currentArgumentIndex != -1;
        return currentArgumentIndex;
    }

    @Contract("null -> null")
    @Nullable
    static List<RPsiElement> getRCallArgumentListElements(@Nullable RCall call) {
        if (call == null) {
            return null;
        }
        RListOfExpressions arguments = call.getCallArguments();
        return arguments.getElements();
    }

    /**
     * The signature is mapped against the arguments other than the caret one. If fewer SIMPLE
     * parameters appear as mapping keys than the signature has, the counts differ and no keyword
     * is offered.
     */
    private static boolean canCompleteNamedArgument(@NotNull List<ArgumentInfo> argumentInfos,
                                                    @NotNull List<RPsiElement> argumentsElements,
                                                    int positionInArgumentList) {
        Map<ArgumentInfo, ArgMapping.MappingRange> mapping = ArgMapping.get(argumentInfos, argumentsElements);
        if (mapping == null) {
            return false;
        }
        int simpleArgumentsInCall = ContainerUtil.count(mapping.keySet(), argumentInfo -> argumentInfo.getType() == ArgumentInfo.Type.SIMPLE);
        int simpleArgumentsInSignature = ContainerUtil.count(argumentInfos, argumentInfo -> argumentInfo.getType() == ArgumentInfo.Type.SIMPLE);
        if (simpleArgumentsInCall != simpleArgumentsInSignature) {
            return false;
        }

        if (!canNamedArgumentBeOnPosition(mapping, argumentInfos.size(), positionInArgumentList)) {
            return false;
        }

        return true;
    }

    /**
     * kwBeginPosition is the highest last index of any positional or rest range, or -1, and
     * kwEndPosition is the lowest first index of any block range, or signatureSize. The mapped
     * list lacks the caret argument, so earlier arguments keep their indices. For `m(x, y, )` with
     * x at 0 and y at 1, kwBeginPosition is 1 and position 2 passes. For `m(, x, y)` the check 1 <
     * 0 fails.
     */
    private static boolean canNamedArgumentBeOnPosition(@NotNull Map<ArgumentInfo, ArgMapping.MappingRange> mapping, int signatureSize, int position) {
        int kwBeginPosition = -1;
        int kwEndPosition = signatureSize;
        for (ArgumentInfo argumentInfo : mapping.keySet()) {
            ArgumentInfo.Type currentType = argumentInfo.getType();
            ArgMapping.MappingRange range = mapping.get(argumentInfo);
            if (currentType.isPositionalOrRest()) {
                kwBeginPosition = Math.max(kwBeginPosition, range.last());
            }
            if (currentType.isBlock()) {
                kwEndPosition = Math.min(kwEndPosition, range.first());
            }
        }
        return kwBeginPosition < position && position <= kwEndPosition;
    }

    /**
     * Only KEYREQ and NAMED parameters become items, marked as required or optional with their own
     * icons; other types are ignored.
     */
    private static void addCompletionIfNamedArgument(@NotNull ArgumentInfo argumentInfo, @NotNull CompletionResultSet result) {
        if (argumentInfo.getType() == ArgumentInfo.Type.KEYREQ) {
            addNamedArgumentCompletion(argumentInfo, RBundle.message("required.named.argument"), AllIcons.Nodes.NewParameter, result);
        }
        if (argumentInfo.getType() == ArgumentInfo.Type.NAMED) {
            addNamedArgumentCompletion(argumentInfo, RBundle.message("optional.named.argument"), AllIcons.Nodes.Parameter, result);
        }
    }

    private static void addNamedArgumentCompletion(@NotNull ArgumentInfo argumentInfo,
                                                   @NotNull String typeText,
                                                   @NotNull Icon icon,
                                                   @NotNull CompletionResultSet result) {
        // The item is built only if the name passes the result set check, is prioritised in the
        // local-or-parameter group and gets the colon-adding insert handler.
        if (RubyCompletionProviderUtil.lookupStringShouldBeProcessed(argumentInfo.getName(), result)) {
            LookupElement lookupElement = PrioritizedLookupElement.withPriority(new RubyLookupElement(
                    argumentInfo.getName(),
                    null,
                    typeText,
                    true,
                    icon,
                    null,
                    new RubyNamedArgumentInsertHandler()), RubyCompletionGrouping.LOCAL_OR_PARAMETER.getValue());
            result.addElement(lookupElement);
        }
    }

    @Nullable
    private static PsiElement getRMethod(@NotNull RCall call) {
        PsiReference reference = call.getPsiCommand().getReference();
        if (reference == null) {
            return null;
        }
        return reference.resolve();
    }

    @Nullable
    private static List<ArgumentInfo> getArgumentInfos(@Nullable PsiElement methodLike) {
        if (methodLike instanceof RMethod) {
            return ((RMethod)methodLike).getArgumentInfos();
        }
        else if (methodLike instanceof MethodNameFakePsiElement) {

            MethodNameFakePsiElement documentationMethod = (MethodNameFakePsiElement)methodLike;
            if (documentationMethod.getDocumentationMethod() == null) {
                return null;
            }
            return documentationMethod.getDocumentationMethod().getArguments().getArgumentInfos();
        }
        return null;
    }
}
