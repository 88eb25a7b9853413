// Stand-in for the host platform: keeps reference providers with the patterns of the elements they serve.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PsiReferenceRegistrar {
  private final List<Map.Entry<ElementPattern<? extends PsiElement>, PsiReferenceProvider>> myProviders = new ArrayList<>();

  public void registerReferenceProvider(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider) {
    myProviders.add(Map.entry(pattern, provider));
  }

  /** The references of the providers whose pattern accepts the element, in registration order. */
  public PsiReference[] getReferencesByElement(PsiElement element) {
    List<PsiReference> result = new ArrayList<>();
    for (Map.Entry<ElementPattern<? extends PsiElement>, PsiReferenceProvider> entry : myProviders) {
      ProcessingContext context = new ProcessingContext();
      if (entry.getKey().accepts(element, context)) {
        result.addAll(List.of(entry.getValue().getReferencesByElement(element, context)));
      }
    }
    return result.toArray(PsiReference.EMPTY_ARRAY);
  }
}
