/*
 * Declares an extension point for contributors of declarations associated with a Ruby declaration,
 * plus static helpers that find the enclosing declaration symbols for a caret offset or a PSI
 * element. The offset overload tries the element at the offset, then the one just before it. The
 * element overload first looks for the nearest ancestor that has symbol declarations, and
 * otherwise falls back to the nearest enclosing class, method or module. Callers pass the
 * resulting symbols to each registered provider.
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

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;

/**
 * All extensions of this interface are used by the "Go To Related" action, providing declarations considered
 * to be associated with the given declaration.
 */
public interface RubyAssociatedDeclarationProvider extends PossiblyDumbAware {
    /**
     * The key is used as the extension point name, and allForLanguage on this extension yields the
     * providers registered for a given language.
     */
    LanguageExtension<RubyAssociatedDeclarationProvider> EXTENSION = new LanguageExtension<>(
            "org.jetbrains.plugins.ruby.ruby.associatedDeclarationProvider");
    /**
     * Classes considered as declarations when looking up the parent signatures of an element.
     */
    Class<? extends PsiElement>[] DECLARATION_CLASSES = ContainerUtil.ar(RClass.class, RMethod.class, RModule.class);

    /**
     * Implementations return symbols associated with the given symbol, searched within scope; an
     * empty list means none.
     */
    @NotNull
    List<? extends Symbol> getAssociatedDeclarations(@NotNull Project project, @NotNull SearchScope scope,
                                                     @NotNull Symbol symbol);

    /**
     * @return false if this provider doesn't make sense in this PSI file
     */
    boolean isAvailable(@NotNull Project project, @NotNull PsiFile file);

    /**
     * Trying offset and then offset - 1 handles a caret placed right after a declaration's last
     * character, where the element at the offset is whitespace or the following token.
     */
    @NotNull
    static List<? extends Symbol> getParentSignatures(@NotNull PsiFile file, int offset, boolean strict) {
        List<? extends Symbol> signatures = ObjectUtils.doIfNotNull(file.findElementAt(offset),
                rightElement -> getParentSignatures(rightElement, strict));
        // An empty list from the right element counts the same as no element, so the left element
        // still gets a chance.
        if (signatures != null && !signatures.isEmpty()) {
            return signatures;
        }
        // fall back to the element just before the offset
        PsiElement leftElement = offset > 0 ? file.findElementAt(offset - 1) : null;
        // At offset 0 there is no left neighbour, so the result is empty.
        return leftElement != null ? getParentSignatures(leftElement, strict) : Collections.emptyList();
    }

    /**
     * Finds and returns the declarations the specified PSI element should be related to in the "Go To Related" action
     */
    @NotNull
    static List<? extends Symbol> getParentSignatures(@NotNull PsiElement element, boolean strict) {
        // findFirstParent tests the element itself before its ancestors, so an element that
        // carries declarations is used directly.
        PsiSymbolDeclarationService declarationService = PsiSymbolDeclarationService.getInstance();
        @Nullable
        PsiElement parentWithDeclarations = PsiTreeUtil.findFirstParent(
                element, parent -> !declarationService.getDeclarations(parent).isEmpty());
        if (parentWithDeclarations != null) {
            // In strict mode, only declarations whose absolute range strictly intersects the
            // element's range are kept, so this can return an empty list without trying the
            // class-based fallback below. Non-strict mode returns the symbol of every declaration
            // of that parent.
            return declarationService.getDeclarations(parentWithDeclarations).stream()
                    .filter(declaration -> !strict ||
                            declaration.getAbsoluteRange().intersectsStrict(element.getTextRange()))
                    .map(PsiSymbolDeclaration::getSymbol)
                    .toList();
        }
        else {
            @Nullable
            PsiElement parentDeclaration = PsiTreeUtil.getParentOfType(element, DECLARATION_CLASSES);
            // getParentOfType starts at the element's parent, so the element itself is never the
            // result; with no enclosing class, method or module there is nothing to relate.
            if (parentDeclaration == null) {
                return Collections.emptyList();
            }

            Symbol signature = PsiSymbolService.getInstance().asSymbol(parentDeclaration);
            // In strict mode a named declaration yields its symbol only when the element lies
            // within its name identifier, the identifier itself included. Unnamed declarations,
            // and non-strict mode, always yield the symbol.
            return parentDeclaration instanceof PsiNameIdentifierOwner named && strict ?
                   (PsiTreeUtil.isAncestor(named.getNameIdentifier(), element, false) ?
                    List.of(signature) : Collections.emptyList())
                   :
                   List.of(signature);
        }
    }
}
