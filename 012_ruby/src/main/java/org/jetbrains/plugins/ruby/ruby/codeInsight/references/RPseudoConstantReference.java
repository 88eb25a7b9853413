package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;
import org.jetbrains.plugins.ruby.ruby.lang.search.overriden.RubySuperMethodsSearch;

/**
 * 'self' and 'super' are similar to pseudo-variables,
 * in Ruby they can be represented as PSI-references.
 */
public class RPseudoConstantReference extends RPsiPolyVariantReferenceBase {
    /**
     * @param element the pseudo-constant element of this reference
     * @param realContext element used as context for resolving and completion
     */
    public RPseudoConstantReference(@NotNull RPseudoConstant element, @NotNull RPsiElement realContext) {
        super(element, realContext);
    }

    @Override
    @NotNull
    public SymbolResolveResult resolveToSymbol() {
        ProgressManager.checkCanceled();
        RPsiElement realContext = getRealContext();
        // The context is held through a smart pointer, so it is null once the element has been
        // invalidated; nothing then resolves.
        if (realContext == null) {
            return SymbolResolveResult.EMPTY_RESULT;
        }
        String text = realContext.getText();
        if ("super".equals(text)) {
            RMethod parentMethod = getContainingMethod(realContext);
            Symbol superOrModuleMethod = parentMethod != null
                    ? RubySuperMethodsSearch.search(parentMethod).findFirst()
                    : null;
            // This covers both a `super` outside any method and a method with no super method.
            if (superOrModuleMethod == null) { // no super method found
                return SymbolResolveResult.EMPTY_RESULT;
            }
            PsiElement superMethod = superOrModuleMethod.getPsiElement();
            // Providers are consulted only when the found symbol has PSI. The first provider
            // returning a non-null result wins and replaces the found symbol.
            if (superMethod != null) {
                // Trying third-party first
                for (RubySymbolProvider esProvider : RubySymbolProvider.EP_NAME.getExtensionList()) {
                    SymbolResolveResult inheritResult = esProvider.processSuperMethod(superMethod);
                    if (inheritResult != null) return inheritResult;
                }
            }
            // No provider handled it, so the found symbol is used:
            return SymbolResolveResult.create(superOrModuleMethod);
        } else if ("self".equals(text)) {
            // `self` resolves to the symbol of the enclosing scope. Without one, the result is
            // empty.
            Symbol scopeContext = SymbolUtil.getScopeContextWithCaching(realContext);
            if (scopeContext != null) return SymbolResolveResult.create(scopeContext);
        }
        return SymbolResolveResult.EMPTY_RESULT;
    }

    @Override
    @NotNull
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        // The `self` and `super` keywords cannot be renamed, so the element is returned with its
        // text unchanged.
        return myElement;
    }

    /**
     * For `super` inside a module method, adds text-based results for methods with the same name
     * as the containing method, excluding that method itself.
     */
    @Override
    protected void addTextBasedResolveResults(@NotNull List<SymbolResolveResult> list) {
        RPsiElement psiElement = getRealContext();
        if (psiElement == null) return;
        if ("super".equals(psiElement.getText())) {
            PsiElement parent = RubyPsiUtilCore.getContainingRClassOrModule(psiElement);
            // The text-based fallback applies only inside a module. In a class, or outside any
            // container, no results are added.
            if (!(parent instanceof RModule)) return;
            RMethod methodSource = getContainingMethod(psiElement);
            if (methodSource == null) return;
            String name = methodSource.getName();
            if (StringUtil.isEmpty(name)) return;
            // The containing method is filtered out so that `super` never offers the very method
            // it is called from.
            ResolveUtil.getTextBasedResults(myElement, name).
                    stream().
                    filter(r -> !methodSource.getManager().areElementsEquivalent(r.getElement(), methodSource)).
                    forEach(list::add);
        }
    }

    /**
     * 'self' and 'super' are not constant references.
     *
     * @return false
     */
    @Override
    protected boolean isConstantReference() {
        return false;
    }

    /**
     * Enclosing method is the scope for the `super` keyword; null if the parent container is not a method.
     */
    @Nullable
    private static RMethod getContainingMethod(@NotNull RPsiElement psiElement) {
        // The parent container may be a class, module or file, in which case the cast gives null.
        return ObjectUtils.tryCast(psiElement.getParentContainer(), RMethod.class);
    }
}
