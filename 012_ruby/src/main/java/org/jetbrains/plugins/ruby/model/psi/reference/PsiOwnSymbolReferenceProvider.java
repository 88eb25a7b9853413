/*
 * Lets providers registered for an element class report the symbol references an element holds.
 * getAllReferences asks every provider that the extension returns for the element's runtime class
 * and joins their results in that order, keeping duplicates. With no provider it returns an empty
 * mutable list.
 */
package org.jetbrains.plugins.ruby.model.psi.reference;

import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.openapi.util.ClassExtension;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the symbol references an element of one kind holds itself; providers are registered for the element class.
 */
public interface PsiOwnSymbolReferenceProvider<T extends PsiElement> {
  ClassExtension<PsiOwnSymbolReferenceProvider<?>> EP = new ClassExtension<>("org.jetbrains.plugins.ruby.psiOwnSymbolReferenceProvider");

  @NotNull Collection<? extends PsiSymbolReference> getReferences(@NotNull T element);

  @SuppressWarnings("unchecked")
  static @NotNull List<PsiSymbolReference> getAllReferences(@NotNull PsiElement element) {
    List<PsiSymbolReference> result = new ArrayList<>();
    for (PsiOwnSymbolReferenceProvider<?> provider : EP.forKey(element.getClass())) {
      // The unchecked cast relies on the lookup being made with the element's own class, so each
      // provider receives an element of the kind it was registered for.
      result.addAll(((PsiOwnSymbolReferenceProvider<PsiElement>)provider).getReferences(element));
    }
    return result;
  }
}
