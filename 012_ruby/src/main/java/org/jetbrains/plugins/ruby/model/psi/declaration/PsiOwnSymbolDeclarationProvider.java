package org.jetbrains.plugins.ruby.model.psi.declaration;

import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.util.ClassExtension;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the declarations an element of one kind makes itself; providers are registered for the element class.
 */
public interface PsiOwnSymbolDeclarationProvider<T extends PsiElement> {
  ClassExtension<PsiOwnSymbolDeclarationProvider<?>> EP = new ClassExtension<>("org.jetbrains.plugins.ruby.psiOwnSymbolDeclarationProvider");

  @NotNull Collection<? extends PsiSymbolDeclaration> getDeclarations(@NotNull T element);

  /**
   * The declarations the providers registered for the element's class give, those the hints accept.
   */
  @SuppressWarnings("unchecked")
  static @NotNull List<PsiSymbolDeclaration> getDeclarations(@NotNull PsiElement element, @NotNull PsiSymbolDeclarationHints hints) {
    List<PsiSymbolDeclaration> result = new ArrayList<>();
    // Providers are looked up by the element's runtime class, not by a declared type.
    for (PsiOwnSymbolDeclarationProvider<?> provider : EP.forKey(element.getClass())) {
      // The unchecked cast relies on each provider being registered under a class its type
      // parameter accepts.
      for (PsiSymbolDeclaration declaration : ((PsiOwnSymbolDeclarationProvider<PsiElement>)provider).getDeclarations(element)) {
        // Providers give all their declarations; the hints pick which are kept.
        if (hints.accepts(declaration)) result.add(declaration);
      }
    }
    return result;
  }
}
