/*
 * Declares an extension point for providers of type signatures of a Ruby declaration, and static
 * helpers that pick the single declaration symbol enclosing a caret offset or PSI element. The
 * lookup follows the same steps as the associated-declaration helpers, but it returns only the
 * first matching symbol and accepts more declaration kinds. Constants that are references rather
 * than declarations are skipped by searching further up. The related-items provider calls the
 * element overload non-strictly and hands the result to each registered provider.
 */
package org.jetbrains.plugins.ruby.ruby.navigation;

import com.intellij.lang.LanguageExtension;
import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.model.psi.PsiSymbolService;
import com.intellij.openapi.project.PossiblyDumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;

/**
 * All extensions of this interface are used by the "Go To Related" action, providing the type signatures
 * of the given declaration.
 */
public interface RubyTypeSignatureProvider extends PossiblyDumbAware {
    /**
     * The key is the extension point name; allForLanguage returns the providers registered for a
     * language.
     */
    LanguageExtension<RubyTypeSignatureProvider> EXTENSION = new LanguageExtension<>(
            "org.jetbrains.plugins.ruby.ruby.typeSignatureProvider");
    /**
     * Classes considered as declarations when looking up the parent declaration of an element.
     */
    Class<? extends PsiElement>[] DECLARATION_CLASSES = ContainerUtil.ar(RAliasStatement.class, RClass.class,
            RClassVariable.class, RConstant.class, RGlobalVariable.class, RInstanceVariable.class,
            RMethod.class, RModule.class);

    /**
     * Implementations return signature symbols for the declaration within scope; an empty list
     * means none.
     */
    @NotNull
    List<? extends Symbol> getTypeSignatures(@NotNull Project project, @NotNull SearchScope scope, @NotNull Symbol declaration);

    /**
     * @return false if this provider doesn't make sense in this PSI file
     */
    boolean isAvailable(@NotNull Project project, @NotNull PsiFile file);

    /**
     * A null result for the element at the offset falls back to the element at offset - 1, which
     * covers a caret placed just after a declaration. At offset 0, or when neither element exists,
     * the result is null.
     */
    static @Nullable Symbol getParentDeclaration(@NotNull PsiFile file, int offset, boolean strict) {
        Symbol declaration = ObjectUtils.doIfNotNull(file.findElementAt(offset),
                rightElement -> getParentDeclaration(rightElement, strict));
        if (declaration != null) {
            return declaration;
        }
        // fall back to the element just before the offset
        PsiElement leftElement = offset > 0 ? file.findElementAt(offset - 1) : null;
        return leftElement != null ? getParentDeclaration(leftElement, strict) : null;
    }

    /**
     * Finds and returns the declaration the specified PSI elements should be searched for type signatures.
     */
    static @Nullable Symbol getParentDeclaration(@NotNull PsiElement element, boolean strict) {
        // findFirstParent checks the element itself before its ancestors.
        PsiSymbolDeclarationService declarationService = PsiSymbolDeclarationService.getInstance();
        @Nullable
        PsiElement parentWithDeclarations = PsiTreeUtil.findFirstParent(
                element, parent -> !declarationService.getDeclarations(parent).isEmpty());
        if (parentWithDeclarations != null) {
            // Only the first surviving declaration's symbol is returned. In strict mode, when no
            // declaration range intersects the element, this returns null without trying the
            // class-based search below.
            return declarationService.getDeclarations(parentWithDeclarations).stream()
                    .filter(declaration -> !strict ||
                            declaration.getAbsoluteRange().intersectsStrict(element.getTextRange()))
                    .map(PsiSymbolDeclaration::getSymbol)
                    .findFirst().orElse(null);
        }

        @Nullable
        PsiElement parentDeclaration = PsiTreeUtil.getParentOfType(element, DECLARATION_CLASSES);
        // Recursing from the constant works because getParentOfType skips its argument, so each
        // call climbs at least one level and the search ends at the file root. In strict mode, the
        // name-identifier check in the recursive call is made against the constant rather than the
        // original element.
        if (parentDeclaration instanceof RConstant && !RubyPsiUtilCore.isDeclaration(parentDeclaration)) {
            // a constant that is not declared here is no declaration; look further up
            return getParentDeclaration(parentDeclaration, strict);
        }
        else if (parentDeclaration != null) {
            Symbol signature = PsiSymbolService.getInstance().asSymbol(parentDeclaration);
            // In strict mode a named declaration counts only when the element is inside its name
            // identifier; otherwise the result is null. Unnamed declarations, and non-strict mode,
            // always yield the symbol.
            return parentDeclaration instanceof PsiNameIdentifierOwner named && strict ?
                   (PsiTreeUtil.isAncestor(named.getNameIdentifier(), element, false) ?
                    signature : null)
                   :
                   signature;
        }
        else {
            return null;
        }
    }
}
