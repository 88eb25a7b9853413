/*
 * Static helpers over the Ruby PSI tree: finding enclosing containers (class, module, method,
 * block call), reading calls (command names, arguments, call types), small tree edits (adding or
 * removing children, inserting an include), checks on literals and argument signatures, and a
 * comparator that orders elements by position. Most methods stand alone. Some build on others:
 * getParentBlockCall climbs through getContainingRBlockCall, and isInBlockCall and
 * isInBlockCallOfType wrap it, while isCallWithCommand, isSuperCall and
 * getCallCommandFollowingSuper all rely on getCallCommand. The only shared state is constant: a
 * logger, a user-data key and one comparator instance.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.impl.FakePsiElement;
import com.intellij.psi.impl.GeneratedMarkerVisitor;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.search.PsiSearchScopeUtil;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.TextRangeUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyPsiInterpreter;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RFloatConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RIntegerConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBlockStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RConditionalStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUnlessStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUntilStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RWhileStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBodyStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RFunctionArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RIfModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RModifierStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RUnlessModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RUntilModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RWhileModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RGroupedExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RSelfAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RUnaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RConstantHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RAliasStatementImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes.RClassImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RMethodImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RSingletonMethodImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.modules.RModuleImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names.RNameNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RSelfAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RArgumentToBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypesCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RTopConstReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RLambdaCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.impl.controlStructures.RLambdaNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.templates.TemplateIntegrationUtils;
import org.jetbrains.plugins.ruby.testing.BddTestsUtil;

/**
 * Holder of static helpers only; the private constructor prevents instances.
 */
public final class RubyPsiUtil {
    private static final Logger LOG = Logger.getInstance(RubyPsiUtil.class);

    /**
     * User-data key whose value pairs a Ruby element with a text range.
     */
    public static final Key<Pair<RPsiElement, TextRange>> SELECTION_BREAKS_AST_NODE = new Key<>("ruby.selection.breaks.ast.node");

    private RubyPsiUtil() {
    }

    @Contract("null -> null")
    public static @Nullable VirtualFile getVirtualFileFromElement(@Nullable PsiElement psiElement) {
        if (psiElement == null) return null;
        final PsiFile containingFile = psiElement.getContainingFile();
        if (containingFile == null) return null;
        VirtualFile file = containingFile.getVirtualFile();
        if (file != null) return file;
        PsiFile originalFile = containingFile.getOriginalFile();
        return originalFile != containingFile ? originalFile.getVirtualFile() : null;
    }

    /**
     * Looks for the nearest RPossibleCall, counting the element itself, because the lookup is
     * non-strict. The call is then normalized with getRealCall. The answer is true when a block
     * call wraps that call or any of its arguments is an RArgumentToBlock.
     */
    public static boolean isBlockGivenToPsiElement(@Nullable PsiElement element) {
        RPossibleCall call = PsiTreeUtil.getParentOfType(element, RPossibleCall.class, false);
        if (call == null) return false;

        call = RCallNavigator.getRealCall(call);
        return RBlockCallNavigator.getByCall(call) != null ||
               ContainerUtil.or(call.getArguments(), arg -> arg instanceof RArgumentToBlock);
    }

    public static boolean isLocatedInStubs(@NotNull VirtualFile file) {
        // Files whose file system gives no NIO path return false, because the prefix test needs a
        // real path.
        Path filePath = file.getFileSystem().getNioPath(file);
        if (filePath == null) return false;
        // Path.startsWith compares whole path components, so a sibling directory whose name merely
        // begins with the root's name does not match.
        return (filePath.startsWith(RubySdkUtil.getRubystubsRoot())) ||
               (filePath.startsWith(RubySdkUtil.getRubysigsRoot()));
    }
    /**
     * Unlike the VirtualFile overload, which checks two fixed roots, this uses the stubs directory
     * for the element's own language level. Non-Ruby elements, elements with no language level,
     * and elements without a containing file or virtual file all give false.
     */
    public static boolean isLocatedInStubs(@NotNull PsiElement element) {
        if (!(element instanceof RPsiElement)) return false;

        LanguageLevel languageLevel = ((RPsiElement)element).getLanguageLevel();
        if (languageLevel == null) return false;

        Path stubsDirPath = RubySdkUtil.getStubsDir(languageLevel);

        PsiFile containingFile = element.getContainingFile();
        if (containingFile == null) return false;

        VirtualFile virtualFile = containingFile.getVirtualFile();
        if (virtualFile == null) return false;

        return Paths.get(virtualFile.getPath()).startsWith(stubsDirPath);
    }

    /**
     * RCompoundStatement and RBodyStatement count as transparent wrappers in the two helpers
     * below.
     */
    public static boolean isCompoundPsiElement(@Nullable PsiElement element) {
        return (element instanceof RCompoundStatement) || (element instanceof RBodyStatement);
    }

    /**
     * Recursively replaces every compound element with its children, keeping order; a non-compound
     * element comes back as a one-element list. Example: a body holding a compound that holds a
     * and b gives [a, b]. An empty compound gives an empty list.
     */
    public static List<? extends PsiElement> throughAllCompoundPsiElements(@NotNull PsiElement element) {
        if (!isCompoundPsiElement(element)) return Collections.singletonList(element);

        return Arrays.stream(element.getChildren())
                .flatMap(psiChild -> throughAllCompoundPsiElements(psiChild).stream())
                .collect(Collectors.toList());
    }

    /**
     * Starts at the parent, so the element itself is never returned, and yields the first ancestor
     * that is not compound. takeWhile ends the otherwise endless iterate at the root's null
     * parent, so a chain made only of compounds gives null.
     */
    public static @Nullable PsiElement getParentSkippingAllCompoundPsiElements(@NotNull PsiElement element) {
        return StreamEx.iterate(element.getParent(), PsiElement::getParent)
                .takeWhile(Objects::nonNull)
                .filter(psiParent -> !isCompoundPsiElement(psiParent))
                .findFirst()
                .orElse(null);
    }

    /**
     * Scans only earlier siblings under the same parent, nearest first, and never descends into
     * them. Returns null when no earlier sibling is an instance of clazz.
     */
    public static <T extends PsiElement> @Nullable T getElementToLeftWithSameParent(@NotNull PsiElement element, Class<T> clazz) {
        PsiElement prev = element.getPrevSibling();

        while (prev != null && !clazz.isInstance(prev)) {
            prev = prev.getPrevSibling();
        }

        return prev != null ? clazz.cast(prev) : null;
    }

    /**
     * Checks the virtual file's extension; in-memory files without one fall back to the extension
     * of the file name. The comparison is case-sensitive, so an upper-case extension does not
     * match.
     */
    public static boolean isRbiFile(@NotNull PsiFile file) {
        VirtualFile virtualFile = file.getVirtualFile();
        if (virtualFile != null) {
            return "rbi".equals(virtualFile.getExtension());
        }
        return "rbi".equals(PathUtil.getFileExtension(file.getName()));
    }

    public static @Nullable RFile getRFile(@NotNull PsiElement element) {
        // Invalid elements give null before their containing file is asked for.
        if (!element.isValid()) return null;
        final PsiFile file = element.getContainingFile();
        return (file instanceof RFile) ? (RFile)file : null;
    }

    /**
     * Works at the AST level. Each new node goes directly before the anchor, so the elements end
     * up in the given order: passing x then y yields x y anchor.
     */
    public static void addBeforeInParent(@NotNull PsiElement anchor, PsiElement @NotNull ... newElements) {
        final PsiElement psiParent = anchor.getParent();
        LOG.assertTrue(psiParent != null);
        final ASTNode parent = psiParent.getNode();
        final ASTNode child = anchor.getNode();
        LOG.assertTrue(parent != null);
        LOG.assertTrue(child != null);

        for (PsiElement newChild : newElements) {
            parent.addChild(newChild.getNode(), child);
        }
    }

    /**
     * Takes the parent from the first element only, so every element must be a direct child of
     * that same parent, and at least one element must be passed.
     */
    public static void removeElements(PsiElement @NotNull ... elems) {
        final ASTNode parent = elems[0].getParent().getNode();
        LOG.assertTrue(parent != null);
        for (PsiElement element : elems) {
            parent.removeChild(element.getNode());
        }
    }

    /**
     * Non-strict lookup: the element itself is returned when it is already an RCall.
     */
    public static @Nullable RCall getCoveringRCall(@Nullable PsiElement psiElement) {
        return PsiTreeUtil.getNonStrictParentOfType(psiElement, RCall.class);
    }

    /**
     * Starts from the element if it is an expression, otherwise from its nearest expression
     * ancestor. A null or invalid result is returned as is, without widening.
     */
    public static @Nullable RExpression getCoveringExpression(@Nullable PsiElement psiElement) {
        RExpression expression;

        expression = psiElement instanceof RExpression
                     ? (RExpression)psiElement
                     : PsiTreeUtil.getParentOfType(psiElement, RExpression.class);

        if (expression == null || !expression.isValid()) {
            return expression;
        }

        RExpression newExpression;

        // Widens in a fixed order: to the reference holding the expression, then to the call whose
        // command it is, then to the block call wrapping that call. Each step replaces the value
        // only when its navigator returns non-null, so an expression fitting none of them comes
        // back unchanged.
        newExpression = RReferenceNavigator.getRRefenceOrTopReference(expression);
        if (newExpression != null) expression = newExpression;

        RCall newCall = RCallNavigator.getByCommand(expression);
        if (newCall != null) expression = newCall;

        RBlockCall newBlockCall = RBlockCallNavigator.getByCall(expression);
        if (newBlockCall != null) expression = newBlockCall;

        return expression;
    }

    /**
     * Returns the outermost RClass among the container and its class ancestors. Example: for a
     * method in class B nested in module M nested in class A, the loop visits B and then A, and
     * returns A. The container itself is returned only if it is a class and has no class above it;
     * otherwise the result is null when no class encloses it.
     */
    public static @Nullable RClass getContainingUpperRClass(@NotNull RContainer rContainer) {
        RClass upperRClass = rContainer instanceof RClass ? (RClass)rContainer : null;

        for (RClass rClass = getContainingRClassByContainer(rContainer); rClass != null; rClass = getContainingRClassByContainer(rClass)) {
            upperRClass = rClass;
        }

        return upperRClass;
    }

    /**
     * Strict: the container itself is never returned, only the nearest class among its parent
     * containers.
     */
    public static @Nullable RClass getContainingRClassByContainer(@NotNull RContainer rContainer) {
        for (RContainer parent = rContainer.getParentContainer(); parent != null; parent = parent.getParentContainer()) {
            if (parent instanceof RClass) return (RClass)parent;
        }

        return null;
    }

    /**
     * An element that is already an RPsiElement is searched from its parent container, so a module
     * asks for the module around it. For other elements the nearest Ruby ancestor is used, and if
     * that ancestor is itself a module it is returned directly.
     */
    public static @Nullable RModule getContainingRModule(@NotNull PsiElement psiElement) {
        RPsiElement rPsiElement;

        if (psiElement instanceof RPsiElement) {
            rPsiElement = (RPsiElement)psiElement;
        } else {
            rPsiElement = PsiTreeUtil.getParentOfType(psiElement, RPsiElement.class);
            if (rPsiElement == null) return null;
            if (rPsiElement instanceof RModule) return (RModule)rPsiElement;
        }

        RPsiElement parent = rPsiElement.getParentContainer();
        while (parent != null && !(parent instanceof RModule)) {
            parent = parent.getParentContainer();
        }

        // The cast is safe on null, which is what an exhausted chain gives.
        return (RModule)parent;
    }

    public static @Nullable RContainer getContainingRClassOrRModuleOrRFile(@NotNull PsiElement psiElement) {
        // Walks stub parents when the element has a stub and PSI parents otherwise. It stops at
        // the first RConstantHolder, which may be the file itself.
        return PsiTreeUtil.getStubOrPsiParentOfType(psiElement, RConstantHolder.class);
    }

    public static @Nullable RContainer getContainingClassOrModule(@NotNull PsiElement psiElement) {
        // Same lookup as above, but a file-level holder is mapped to null, so top-level code has
        // no class or module.
        final RConstantHolder holder = PsiTreeUtil.getStubOrPsiParentOfType(psiElement, RConstantHolder.class);

        return holder instanceof PsiFile ? null : (RContainer)holder;
    }

    public static @Nullable RClass getContainingRClass(@NotNull PsiElement psiElement) {
        // The walk begins with whatever RubyPsiUtilCore.getParentContainerOrSelf returns, so a
        // class element can return itself. This differs from getContainingRClassByContainer, which
        // skips its start.
        for (RContainer container = RubyPsiUtilCore.getParentContainerOrSelf(psiElement); container != null; container = container.getParentContainer()) {
            if (container instanceof RClass) return (RClass)container;
        }

        return null;
    }

    public static @Nullable RMethod getContainingRMethod(@NotNull PsiElement psiElement) {
        // Returns the first RMethod on the container chain, starting from the same point as
        // getContainingRClass.
        for (RContainer container = RubyPsiUtilCore.getParentContainerOrSelf(psiElement); container != null; container = container.getParentContainer()) {
            if (container instanceof RMethod) return (RMethod)container;
        }

        return null;
    }

    @Contract("null -> null")
    public static @Nullable RBlockCall getContainingRBlockCall(@Nullable PsiElement element) {
        // Finds the enclosing code block and returns its block call. The result is null when there
        // is no code block or the block reports no call.
        RCodeBlock block = PsiTreeUtil.getStubOrPsiParentOfType(element, RCodeBlock.class);
        return ObjectUtils.doIfNotNull(block, RCodeBlock::getBlockCall);
    }

    /**
     * Returns the range of the element's content, relative to the element's start. Symbol `:foo`
     * gives TextRange.from(1, 3), which is [1,4). A symbol whose content is a string literal takes
     * that literal's range shifted by one for the leading colon. A string literal gives the range
     * spanning all of its content pieces. Any other element gives its whole text [0, length).
     */
    public static @NotNull TextRange getContentTextRangeInElement(@NotNull PsiElement element) {
        if (element instanceof RSymbol) {
            PsiElement content = ((RSymbol)element).getContent();
            if (content instanceof RStringLiteral) {
                return getContentTextRangeInElement(content).shiftRight(1);
            }

            return TextRange.from(1, element.getTextLength() - 1);
        }
        else if (element instanceof RStringLiteral) {
            return TextRangeUtil.getEnclosingTextRange(((RStringLiteral)element).getContentRanges());
        }
        else {
            return TextRange.from(0, element.getTextLength());
        }
    }

    /**
     * Tests enclosing block calls from the innermost outward. Each step looks for the code block
     * around the current block call, so it moves one nesting level up. Returns the first call that
     * satisfies the predicate, or null.
     */
    public static @Nullable RBlockCall getParentBlockCall(@NotNull PsiElement element, @NotNull Predicate<? super RBlockCall> predicate) {
        RBlockCall call = getContainingRBlockCall(element);
        while (call != null)  {
            if (predicate.test(call)) return call;
            call = getContainingRBlockCall(call);
        }
        return null;
    }

    /**
     * Scans the container's methods from last to first, so a later definition of the same name
     * wins. It returns the first method with a matching name that has no argument of type SIMPLE.
     * Example: for def a(x) followed later by def a, the last one is skipped and the earlier one
     * is returned. A null name matches only methods whose name is null.
     */
    public static @Nullable RMethod getMethodWithPossibleZeroArgsByName(@NotNull RContainer container, @Nullable String name) {
        List<RMethod> methods = RContainerUtilCore.selectElementsByType(container.getStructureElements(), RMethod.class);
        for (int i = methods.size() - 1; i >= 0; i--) {
            RMethod method = methods.get(i);
            boolean notHasSimpleArg = !ContainerUtil.exists(method.getArgumentInfos(), a -> a.getType() == ArgumentInfo.Type.SIMPLE);
            if (Objects.equals(method.getName(), name) && notHasSimpleArg) {
                return method;
            }
        }

        return null;
    }

    public static boolean isClassModuleOrMethodName(@NotNull PsiElement element) {
        RName name = RNameNavigator.getRName(element);
        // True for an RName found by the navigator, except superclass names and names whose parent
        // is an alias statement.
        return name != null && !(name instanceof RSuperClass) && !(name.getParent() instanceof RAliasStatement);
    }

    public static void markGenerated(@NotNull PsiElement element) {
        // Marks every node in the element's subtree through the visitor. Elements without an AST
        // node are left as they are.
        if (element.getNode() != null) {
            //noinspection UnstableApiUsage
            ((TreeElement)element.getNode()).acceptTree(new GeneratedMarkerVisitor());
        }
    }

    public static @NotNull SearchScope restrictScopeToRubyFiles(@NotNull final SearchScope originalScope) {
        // The file-type list starts with Ruby and takes whatever template file types
        // TemplateIntegrationUtils adds for it.
        final FileType[] ruby = TemplateIntegrationUtils.getInstance().allKnownFileTypes(new FileType[]{RubyFileType.RUBY});
        return PsiSearchScopeUtil.restrictScopeTo(originalScope, ruby);
    }

    /**
     * For these five implementation classes, their own getOriginalTextOffset is used; everything
     * else uses getTextOffset. The first matching branch wins, so the order of the instanceof
     * checks matters wherever the classes are related.
     */
    public static int getOriginalTextOffset(@NotNull PsiElement element) {
        if (element instanceof RAliasStatementImpl) {
            return ((RAliasStatementImpl)element).getOriginalTextOffset();
        } else if (element instanceof RClassImpl) {
            return ((RClassImpl)element).getOriginalTextOffset();
        } else if (element instanceof RModuleImpl) {
            return ((RModuleImpl)element).getOriginalTextOffset();
        } else if (element instanceof RSingletonMethodImpl) {
            return ((RSingletonMethodImpl)element).getOriginalTextOffset();
        } else if (element instanceof RMethodImpl) {
            return ((RMethodImpl)element).getOriginalTextOffset();
        } else {
            return element.getTextOffset();
        }
    }

    /**
     * Copies the non-null items into a new ArrayList in their original order, leaving the input
     * untouched.
     */
    public static <T> List<T> collectNotNull(Collection<? extends T> collection) {
        final ArrayList<T> result = new ArrayList<>();

        for (T item : collection) {
            if (item != null) {
                result.add(item);
            }
        }

        return result;
    }

    public static boolean isInRaiseCall(PsiElement element) {
        PsiElement parent = element;

        // Climbs through the nearest container, code block or call. Reaching a container or code
        // block ends the search with false, so only calls nested directly around the element
        // count. Example: for x in `raise Foo.new(x)`, Foo.new is skipped and raise gives true.
        // For a variable inside a block passed within raise's arguments, the code block is hit
        // first and the result is false.
        while ((parent = PsiTreeUtil.getParentOfType(parent, RContainer.class, RCodeBlock.class, RCall.class)) != null) {
            if (!(parent instanceof RCall)) return false;
            RCall call = (RCall) parent;
            if (RubyCallTypesCore.isRaiseCall(call)) return true;
        }

        return false;
    }

    public static boolean isInBlockCall(@NotNull PsiElement element, @NotNull Predicate<? super RBlockCall> predicate) {
        return getParentBlockCall(element, predicate) != null;
    }

    /**
     * The predicate tests each enclosing block call's type through isCallOfType.
     */
    public static boolean isInBlockCallOfType(@NotNull PsiElement element, @NotNull RubyCallType<?> callType) {
        return getParentBlockCall(element, blockCall -> isCallOfType(blockCall, callType)) != null;
    }

    public static boolean isCallOfType(@Nullable PsiElement element, @NotNull RubyCallType<?> callType) {
        // Compares by equals with the given type; the cast picks the predicate overload.
        return isCallOfType(element, (Predicate<RubyCallType<?>>) callType::equals);
    }

    public static boolean isCallOfType(@Nullable PsiElement element, @NotNull Predicate<? super RubyCallType<?>> predicate) {
        // Anything that is not an RPossibleCall, including null, gives false.
        return (element instanceof RPossibleCall) && predicate.test(((RPossibleCall)element).getCallType());
    }

    public static boolean isCallWithCommand(@Nullable PsiElement element, @NotNull String @NotNull ... commands) {
        // Matches when the command is exactly one of the given strings.
        return isCallWithCommand(element, Arrays.asList(commands)::contains);
    }

    public static boolean isCallWithCommand(@Nullable PsiElement element, @NotNull Predicate<? super String> predicate) {
        // A null command, which comes from non-calls or calls without a command element, gives
        // false before the predicate runs.
        final String command = getCallCommand(element);
        return command != null && predicate.test(command);
    }

    /**
     * For an indexed assignment such as `h[k] = v`, returns the indexes followed by what the
     * assignment reports as its arguments. If the indexing has no indexes, the empty list is
     * returned rather than those arguments. Every other call returns its plain arguments.
     */
    public static @NotNull List<? extends RPsiElement> getCallArgumentsIncludingIndexes(@NotNull RPossibleCall call) {
        if (call instanceof RAssignmentExpression) {
            RAssignmentExpression assign = (RAssignmentExpression) call;
            PsiElement object = assign.getObject();

            if (object instanceof RArrayIndexing) {
                RArrayIndexing indexing = (RArrayIndexing) object;
                List<RPsiElement> list = new ArrayList<>(indexing.getIndexes());

                if (!list.isEmpty()) {
                    list.addAll(call.getArguments());
                }

                return list;
            }
        }

        return call.getArguments();
    }

    /**
     * Derives the command name. An assignment gives its target's command plus "=", so `obj.name =
     * 1` gives "name=" and `a[1] = 2` gives "[]" plus "=", which is "[]=". Indexing gives "[]". A
     * lambda call, or a block call around one, gives "call". Otherwise, when the command element
     * is itself a call, that element's command is used, and if not, the call's own. Null comes
     * back for non-calls and for calls with no command element.
     */
    public static @Nullable String getCallCommand(@Nullable PsiElement element) {
        if (element instanceof RPossibleCall) {
            final RPossibleCall call = (RPossibleCall) element;

            if (call instanceof RAssignmentExpression) {
                final String command = getCallCommand(((RAssignmentExpression)call).getObject());
                return ObjectUtils.doIfNotNull(command, s -> s + "=");
            }

            if (call instanceof RArrayIndexing) {
                return "[]";
            }

            if (call instanceof RLambdaCall || ((call instanceof RBlockCall)  && ((RBlockCall)call).getCall() instanceof RLambdaCall)) {
                return "call";
            }

            final PsiElement commandElement = call.getPsiCommand();
            if (commandElement != null) {
                return  (commandElement instanceof RPossibleCall)
                        ? ((RPossibleCall)commandElement).getCommand()
                        : call.getCommand();
            }
        }

        return null;
    }

    /**
     * Unwraps exactly one level: if the command element is itself a call, that call's command
     * element is returned.
     */
    public static @Nullable PsiElement getCallCommandElement(@Nullable PsiElement element) {
        if (element instanceof RPossibleCall) {
            PsiElement psiCommand = ((RPossibleCall)element).getPsiCommand();
            return psiCommand instanceof RPossibleCall ? ((RPossibleCall)psiCommand).getPsiCommand() : psiCommand;
        }

        return null;
    }

    /**
     * A bare `super` is named after its enclosing method, because that is the name it dispatches
     * to. For example, `super` inside `def initialize` gives "initialize", or null if no method
     * encloses it. Any other call goes through getCallCommand.
     */
    public static @Nullable String getCallCommandFollowingSuper(@NotNull RPossibleCall call) {
        final String command = isSuperCall(call)
                               ? ObjectUtils.doIfNotNull(getContainingRMethod(call), PsiNamedElement::getName)
                               : getCallCommand(call);
        return command;
    }

    public static boolean isSuperCall(@NotNull RPossibleCall call) {
        PsiElement command = call.getPsiCommand();

        // Both conditions are needed: the command element must be a pseudo-constant and the
        // command text must equal "super".
        return command instanceof RPseudoConstant && isCallWithCommand(call, "super");
    }

    public static void addIncludeFQNCall(RContainer container, String fqn) {
        // Builds the statement from text in the container's context, before any placement is
        // decided.
        PsiElement includeStmt = RubyElementFactoryCore.createExpressionFromText(container, "include " + fqn);
        List<RPsiElement> statements = container.getStatements();

        // An empty container has no statement to anchor to, so the include goes just before its
        // compound statement, inside that statement's parent.
        if (statements.isEmpty()) {
            RCompoundStatement compoundStatement = container.getCompoundStatement();
            compoundStatement.getParent().addBefore(includeStmt, compoundStatement);
        } else {
            // Returns early when an include or prepend call already has an argument whose text
            // equals fqn exactly. The comparison is textual, so differently spelled references to
            // the same constant are not detected.
            if (statements.stream()
                    .filter(RubyPsiUtil::isIncludeCall)
                    .map(s -> ((RCall) s).getArguments())
                    .flatMap(List::stream)
                    .anyMatch(a -> fqn.equals(a.getText()))) {
                return;
            }

            // Inserts the new include right after the last statement of the first consecutive run
            // of include or prepend calls. If that run reaches the last statement, the include is
            // added after it below.
            boolean isIncludeFound = false;
            RPsiElement prevStatement = null;
            for (RPsiElement statement : statements) {
                boolean isCurrIncludeCall = isIncludeCall(statement);
                if (isIncludeFound && !isCurrIncludeCall) {
                    prevStatement.getParent().addAfter(includeStmt, prevStatement);
                    return;
                }
                if (!isIncludeFound) isIncludeFound = isCurrIncludeCall;
                prevStatement = statement;
            }

            // No include or prepend exists, so the new one becomes the first statement. Otherwise
            // the run of includes reached the end and the new one follows the last statement.
            if (!isIncludeFound) {
                RPsiElement firstStatement = statements.get(0);
                firstStatement.getParent().addBefore(includeStmt, firstStatement);
            } else {
                prevStatement.getParent().addAfter(includeStmt, prevStatement);
            }
        }
    }

    private static boolean isIncludeCall(RPsiElement statement) {
        // Both include and prepend calls count, as RubyCallTypesCore decides.
        return (statement instanceof RCall) && RubyCallTypesCore.isIncludeOrPrependCall((RCall) statement);
    }

    public static boolean isConstantValue(PsiElement value) {
        // Null counts as constant. Literals, pseudo-constants, constants, scoped and top-level
        // constant references, and identifiers that are parameters or local variables also count.
        // The && binds tighter than ||, so the two identifier checks apply only to RIdentifier.
        if (value == null || value instanceof RStringLiteral || value instanceof RFloatConstant ||
            value instanceof RIntegerConstant  || value instanceof RPseudoConstant ||
            value instanceof RConstant || value instanceof RColonReference ||
            value instanceof RTopConstReference ||
            value instanceof RIdentifier &&
            (((RIdentifier) value).isParameter() || ((RIdentifier) value).isLocalVariable())
        ) {
            return true;
        } else if (value instanceof RUnaryExpression) {
            // Unary and binary expressions are checked recursively through their operands.
            // Example: `-x + 1` with x a local variable is true, while a method call anywhere
            // falls through to false.
            return isConstantValue((((RUnaryExpression) value).getElement()));
        } else if (value instanceof RBinaryExpression) {
            return isConstantValue((((RBinaryExpression) value).getLeftOperand())) &&
                isConstantValue(((RBinaryExpression) value).getRightOperand());
        } else {
            return false;
        }
    }

    /**
     * Returns the inner expression's text, or "" when the group holds no expression.
     */
    public static @NotNull String deparenthesize(@NotNull RGroupedExpression element) {
        final RPsiElement expression = element.getExpression();
        if (expression != null) {
            return StringUtil.notNullize(expression.getText());
        } else {
            return "";
        }
    }

    public static boolean isInParentheses(RPsiElement element) {
        final String elementText = element.getText();
        // Looks only at the first and last characters; inner parentheses are not matched against
        // each other.
        return elementText.startsWith("(") && elementText.endsWith(")");
    }

    /**
     * Maps each conditional to the keyword with the opposite sense: if and unless swap, and while
     * and until swap, in both block and modifier form. Any other conditional type gives null.
     */
    public static @Nullable IElementType getNegativeKeyword(@NotNull RConditionalStatement conditional) {
        if (conditional instanceof RBlockStatement) {
            if (conditional instanceof RIfStatement) return RubyTokenTypes.kUNLESS;
            else if (conditional instanceof RUnlessStatement) return RubyTokenTypes.kIF;
            else if (conditional instanceof RWhileStatement) return RubyTokenTypes.kUNTIL;
            else if (conditional instanceof RUntilStatement) return RubyTokenTypes.kWHILE;
        } else if (conditional instanceof RModifierStatement) {
            if (conditional instanceof RIfModStatement) return RubyTokenTypes.kUNLESS;
            else if (conditional instanceof RUnlessModStatement) return RubyTokenTypes.kIF;
            else if (conditional instanceof RWhileModStatement) return RubyTokenTypes.kUNTIL;
            else if (conditional instanceof RUntilModStatement) return RubyTokenTypes.kWHILE;
        }
        return null;
    }

    public static Comparator<PsiElement> getRelativePositionComparator() {
        // One shared comparator instance; it holds no state.
        return RelativePositionComparator.INSTANCE;
    }

    @Contract("null -> false")
    public static boolean isSimpleStringOrSymbol(@Nullable PsiElement element) {
        // Every RSymbol qualifies. A string qualifies only when it has no expression
        // substitutions.
        return (element instanceof RSymbol) || ((element instanceof RStringLiteral) && !((RStringLiteral)element).hasExpressionSubstitutions());
    }

    @Contract("null -> false")
    public static boolean isStringWithExpressionSubstitutions(@Nullable PsiElement element) {
        return (element instanceof RStringLiteral) && ((RStringLiteral)element).hasExpressionSubstitutions();
    }

    public static boolean interpretCallsOnPathFromElement(@NotNull PsiElement psiElement, BddTestsUtil.ActivePsiCallable @NotNull ... callables) {
        // Uses the element itself, or its nearest Ruby ancestor, as the end of the path. Returns
        // false only when there is no such element.
        final RPsiElement rPsiElement = psiElement instanceof RPsiElement
                                        ? (RPsiElement) psiElement
                                        : PsiTreeUtil.getParentOfType(psiElement, RPsiElement.class);
        if (rPsiElement == null) return false;

        final RubyPsiInterpreter interpreter = new RubyPsiInterpreter(true);
        // Each callable is registered before interpretCallsTreePath runs, so it is active while
        // the calls along the path are interpreted. After the run the method always returns true.
        for (BddTestsUtil.ActivePsiCallable activePsiCallable : callables) {
            activePsiCallable.register(interpreter);
        }
        interpreter.interpretCallsTreePath(rPsiElement, null);

        return true;
    }

    public static boolean isPsiAfterNumberLiteral(@NotNull PsiElement element) {
        // Whitespace is skipped, so the nearest preceding non-whitespace leaf is checked against
        // the number token types.
        final PsiElement prevLeaf = PsiTreeUtil.prevLeaf(element, true);
        if (prevLeaf == null) return false;
        return TokenBNF.tNUMBERS.contains(prevLeaf.getNode().getElementType());
    }

    public static boolean isPsiInStringLiteral(@NotNull PsiElement element) {
        ASTNode node = element.getNode();
        // Tests only the element's own node type, so a composite node wrapping string content is
        // not matched.
        return TokenBNF.tSTRING_LIKE_CONTENTS.contains(node.getElementType());
    }

    /**
     * True anywhere inside a non-optional argument declaration. For an optional argument it is
     * true only outside the default value, and the value itself counts as inside. Example: in `def
     * m(a = foo)`, `a` gives true and `foo` gives false.
     */
    public static boolean isInArgumentDeclaration(@NotNull PsiElement element) {
        final RArgument argument = PsiTreeUtil.getParentOfType(element, RArgument.class);
        if (argument == null) return false;

        ArgumentInfo.Type type = argument.getType();
        if (!type.isOptional()) return true;

        RPsiElement value = argument.getValue();
        return !PsiTreeUtil.isAncestor(value, element, false);
    }

    /**
     * Keyword-type arguments are compared as a map from name to whether their type is NAMED, so
     * their order does not matter. The remaining arguments are compared by type and position, and
     * their names are ignored. Example: m(x, b:, c: 1) and m(y, c: 2, b:) match. The first size
     * check rejects different total counts before anything else is done.
     */
    public static boolean isSignaturesSame(@NotNull RMethod method1, @NotNull RMethod method2) {
        List<ArgumentInfo> args1 = method1.getArgumentInfos();
        List<ArgumentInfo> args2 = method2.getArgumentInfos();
        HashMap<String, Boolean> namedArgs1 = new HashMap<>();
        HashMap<String, Boolean> namedArgs2 = new HashMap<>();

        if (args1.size() != args2.size()) return false;

        BiPredicate<ArgumentInfo, Map<String, Boolean>> argumentWithName = (arg, collection) -> {
            if (arg.getType().isKeyword()) {
                collection.put(arg.getName(), arg.getType() == ArgumentInfo.Type.NAMED);
                return true;
            }
            return false;
        };

        // removeIf drops the keyword arguments from the lists while the predicate records them
        // into the maps as a side effect.
        args1.removeIf(arg -> argumentWithName.test(arg, namedArgs1));
        args2.removeIf(arg -> argumentWithName.test(arg, namedArgs2));
        // After removal the positional counts can still differ even when the totals matched, for
        // example one keyword and one positional argument against two positional ones.
        if (args1.size() != args2.size()) return false;

        if (!namedArgs1.equals(namedArgs2)) return false;

        for (int i = 0; i < args1.size(); i++) {
            if (args1.get(i).getType() != args2.get(i).getType()) {
                return false;
            }
        }

        return true;
    }

    /**
     * SIMPLE is always allowed. PREDEFINED is refused when an ARRAY argument exists, and ARRAY is
     * refused when an ARRAY or PREDEFINED argument exists. KEYREQ needs a language level above
     * RUBY20, and NAMED needs a level above RUBY19. Every other type is refused.
     */
    public static boolean canInsertArgumentOfType(@NotNull RMethod method, @NotNull ArgumentInfo.Type type) {
        boolean canInsert;

        switch (type) {
            case SIMPLE:
                canInsert = true;
                break;
            case PREDEFINED:
                canInsert = canInsertPredefinedArgument(method);
                break;
            case KEYREQ:
                canInsert = RubyPsiUtilCore.getLanguageLevel(method).isGreaterThan(LanguageLevel.RUBY20);
                break;
            case NAMED:
                canInsert = RubyPsiUtilCore.getLanguageLevel(method).isGreaterThan(LanguageLevel.RUBY19);
                break;
            case ARRAY:
                canInsert = canInsertArrayArgument(method);
                break;
            default:
                canInsert = false;
                break;
        }

        return canInsert;
    }

    /**
     * Refuses when the method already has an argument of type ARRAY.
     */
    private static boolean canInsertPredefinedArgument(@NotNull RMethod method) {
        for (RArgument argument : method.getArguments()) {
            if (argument.getType() == ArgumentInfo.Type.ARRAY) return false;
        }

        return true;
    }

    /**
     * Refuses when any existing argument has type ARRAY or PREDEFINED.
     */
    private static boolean canInsertArrayArgument(@NotNull RMethod method) {
        for (RArgument argument : method.getArguments()) {
            if (argument.getType() == ArgumentInfo.Type.ARRAY || argument.getType() == ArgumentInfo.Type.PREDEFINED) return false;
        }

        return true;
    }

    public static boolean isNil(@NotNull RPsiElement element) {
        ASTNode node = element.getNode();

        // For a composite node, the first child token is tested instead of the node itself; a leaf
        // is tested directly.
        if (node instanceof CompositeElement) {
            node = node.getFirstChildNode();
        }

        return node.getElementType() == RubyTokenTypesCore.kNIL;
    }

    public static @Nullable RAssignmentExpression getAnyAssignmentByLeftPart(@NotNull PsiElement element) {
        // Looks up both kinds of assignment and prefers the ordinary one; the
        // RSelfAssignmentExpression is returned only when there is no ordinary assignment.
        RAssignmentExpression ordinaryAssignment = RAssignmentExpressionNavigator.getAssignmentByLeftPart(element);
        RSelfAssignmentExpression selfAssignment = RSelfAssignmentExpressionNavigator.getSelfAssignmentByLeftPart(element);

        return ordinaryAssignment != null ? ordinaryAssignment : selfAssignment;
    }

    public static boolean isInSameFile(@Nullable PsiElement firstElement, @Nullable PsiElement secondElement) {
        if (firstElement == null || secondElement == null) return false;

        // Compares original files, so an element in a file copy and one in the file it was copied
        // from count as being in the same file.
        PsiFile containingFile1 = ObjectUtils.doIfNotNull(firstElement.getContainingFile(), PsiFile::getOriginalFile);
        PsiFile containingFile2 = ObjectUtils.doIfNotNull(secondElement.getContainingFile(), PsiFile::getOriginalFile);

        return firstElement.getManager().areElementsEquivalent(containingFile1, containingFile2);
    }

    /**
     * Only an RCodeBlock can answer true. It does so when it has block arguments, or when it
     * belongs to a lambda whose argument list is an RFunctionArgumentList or has non-empty text.
     */
    public static boolean hasBlockOrLambdaArguments(@NotNull ScopeHolder scopeHolder) {
        if (scopeHolder instanceof RCodeBlock) {
            RCodeBlock codeBlock = (RCodeBlock)scopeHolder;

            if (codeBlock.getBlockArguments() != null) return true;

            RLambda lambda = RLambdaNavigator.getByCodeBlock(codeBlock);
            if (lambda == null) return false;

            RArgumentList argumentList = lambda.getArgumentList();
            return argumentList != null && (
                       (argumentList instanceof RFunctionArgumentList) ||
                       StringUtil.isNotEmpty(argumentList.getText())
                   );
        }

        return false;
    }

    /**
     * Orders elements so that those further down sort first, which is descending position.
     */
    private static class RelativePositionComparator implements Comparator<PsiElement> {
        private static final RelativePositionComparator INSTANCE = new RelativePositionComparator();

        /*
         * Elements located further down compare as lesser
         */
        @Override
        public int compare(PsiElement o1, PsiElement o2) {
            // A FakePsiElement is positioned through its parent for the stub comparison.
            PsiElement c1 = o1;
            PsiElement c2 = o2;

            if (o1 instanceof FakePsiElement) {
                c1 = o1.getParent();
            }
            if (o2 instanceof FakePsiElement) {
                c2 = o2.getParent();
            }

            // When both elements currently have green stubs, stub order is used and negated to
            // make it descending, so no text ranges are needed.
            if ((c1 instanceof StubBasedPsiElementBase) && (c2 instanceof StubBasedPsiElementBase)) {
                StubElement<?> stub1 = ((StubBasedPsiElementBase<?>)c1).getGreenStub();
                StubElement<?> stub2 = ((StubBasedPsiElementBase<?>)c2).getGreenStub();

                if (stub1 != null && stub2 != null) {
                    return -((StubBase<?>)stub1).compareByOrderWith((StubBase<?>)stub2);
                }
            }

            // Fallback that compares the original elements' end offsets, not those of their
            // parents. Example: ends at 10 and 30 give 30 - 10 = 20 > 0, so the element ending at
            // 30 sorts first.
            return o2.getTextRange().getEndOffset() - o1.getTextRange().getEndOffset();
        }
    }
}
