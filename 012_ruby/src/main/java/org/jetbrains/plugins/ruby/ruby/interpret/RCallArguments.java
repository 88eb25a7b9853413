/*
 * Bundles what an interpreted call hands to its handler: the owning interpreter, the receiver
 * (self), the PSI element of the call, the command name, the argument elements and an optional
 * code block. Handlers read positional arguments by index and hash options through
 * RubyInterpretUtil lookups over the same argument list. They run the block in a child interpreter
 * obtained from the owner. All fields are final and set once in the constructor; the argument list
 * is stored as passed in.
 */
package org.jetbrains.plugins.ruby.ruby.interpret;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;

public class RCallArguments {
    private final RubyPsiInterpreter myOwner;
    private final PsiCallable mySelf;
    private final PsiElement myCallElement;
    private final String myCommand;
    private final List<RPsiElement> myArguments;
    private final RCodeBlock myBlock;

    public RCallArguments(@NotNull RubyPsiInterpreter owner,
                          @Nullable PsiCallable self,
                          @NotNull PsiElement callElement,
                          @NotNull String command,
                          @NotNull List<RPsiElement> arguments,
                          @Nullable RCodeBlock block) {
        myOwner = owner;
        mySelf = self;
        myCommand = command;
        myCallElement = callElement;
        myArguments = arguments;
        myBlock = block;
    }

    @NotNull
    public PsiElement getCallElement() {
        return myCallElement;
    }

    @NotNull
    public PsiElement getRCallElement() {
        // Walks up from the call element to the nearest enclosing RCall, and falls back to the
        // element itself when there is none.
        RCall call = PsiTreeUtil.getParentOfType(myCallElement, RCall.class);
        return call != null ? call : myCallElement;
    }

    @NotNull
    public PsiElement getRBlockCallElement() {
        // With a block, its block call is returned. Without a block, or when getBlockCall gives
        // null, the empty Optional falls back to the enclosing RCall element.
        return Optional.ofNullable(myBlock)
                 .<PsiElement>map(RCodeBlock::getBlockCall)
                 .orElse(getRCallElement());
    }

    @NonNls
    @NotNull
    public String getCommand() {
        return myCommand;
    }

    public List<RPsiElement> getArguments() {
        return myArguments;
    }

    @Nullable
    public String evaluateArgument(int i) {
        // Only indexes at or past the end return null; for example, with two arguments, index 2
        // gives null and index 1 gives the second argument's text.
        if(i >= myArguments.size()) {
            return null;
        }

        return RubyPsiUtilCore.getElementText(myArguments.get(i));
    }

    public void interpretBlock(PsiCallable... arguments) {
        if (hasBlock()) {
            // The block runs in a fresh child interpreter with this call's own receiver as self;
            // without a block nothing is interpreted.
            childInterpreter().interpretBlock(myBlock, mySelf, arguments);
        }
    }

    public boolean hasBlock() {
        return myBlock != null;
    }

    public void interpretBlockWithGivenSelf(PsiCallable self, PsiCallable... arguments) {
        if (hasBlock()) {
            // Same as interpretBlock, but the caller chooses self, for blocks evaluated in another
            // receiver's context.
            childInterpreter().interpretBlock(myBlock, self, arguments);
        }
    }

    @Nullable
    public String getOptionValue(String optionName) {
        // Here an absent option and an explicit nil both give null, so callers that must tell them
        // apart use the two-argument overload.
        return getOptionValue(optionName, null);
    }

    /**
     * Returns the text of the option's value, {@code nullValue} if the option is absent,
     * or null if the option is explicitly set to {@code nil}.
     */
    @Nullable
    public String getOptionValue(@NonNls String optionName, String nullValue) {
        RPsiElement optionValueElement = getOptionValueElement(optionName);
        if (optionValueElement == null) {
            return nullValue;
        }

        // Only a pseudo-constant whose text is exactly nil counts as nil; any other value element
        // is turned into its text.
        if (optionValueElement instanceof RPseudoConstant && optionValueElement.getText().equals("nil"))
            return null;

        return RubyPsiUtilCore.getElementText(optionValueElement);
    }

    @Nullable
    public List<String> getOptionValues(@NonNls String key) {
        return RubyInterpretUtil.evaluateOptionValues(myArguments, key);
    }

    @Nullable
    public RPsiElement getOptionValueElement(@Nullable String optionName) {
        return RubyInterpretUtil.getOptionValueElement(myArguments, optionName);
    }

    public List<String> getOptionHashKeys(String keysListName) {
        final RPsiElement optionValue = getOptionValueElement(keysListName);
        // A value that is not a hash literal, or no such option at all, gives an empty list rather
        // than null.
        if(!(optionValue instanceof RAssocList)) {
            return Collections.emptyList();
        }

        final List<String> result = new ArrayList<>();

        for (RAssoc assoc : ((RAssocList) optionValue).getAssocElements()) {
            final RPsiElement key = assoc.getKey();
            if (key != null) {
                // Pairs without a key, and keys whose text comes back null, are skipped, so the
                // list can be shorter than the hash.
                ContainerUtil.addIfNotNull(result, RubyPsiUtilCore.getElementText(key));
            }
        }

        return result;
    }

   public boolean hasOptionKey(@NotNull String key) {
        // True only when the pair exists and has a value element, including an explicit nil.
        return getOptionValueElement(key) != null;
    }

    public RubyPsiInterpreter childInterpreter() {
        return myOwner.child();
    }

    @Override
    public String toString() {
        // Elements are shown by their start offsets rather than their text, e.g.
        // RCallArguments:[self=...;command=foo;call_el=10;arguments=(14,20,);block=25], with the
        // trailing comma kept.
        StringBuilder builder = new StringBuilder("RCallArguments:[");

        builder.append("self=").append(mySelf).append(";");
        builder.append("command=").append(myCommand).append(";");
        builder.append("call_el=").append(myCallElement.getTextRange().getStartOffset()).append(";");
        builder.append("arguments=(");
        for(RPsiElement arg : myArguments) {
            builder.append(arg.getTextRange().getStartOffset()).append(",");
        }
        builder.append(");");

        if(myBlock != null) {
            builder.append("block=").append(myBlock.getTextRange().getStartOffset());
        }

        builder.append("]");
        return builder.toString();
    }
}
