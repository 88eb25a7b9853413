// Stand-in for the host platform: the symbol references the registered providers add to an element.
package com.intellij.model.psi;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PsiSymbolReferenceService {
  private static final ExtensionPointName<PsiSymbolReferenceProvider> EP_NAME =
    ExtensionPointName.create("com.intellij.psi.symbolReferenceProvider");
  private static final PsiSymbolReferenceService ourInstance = new PsiSymbolReferenceService();

  public static PsiSymbolReferenceService getService() {
    return ourInstance;
  }

  public Collection<PsiSymbolReference> getReferences(PsiElement element) {
    return getReferences(element, PsiSymbolReference.class);
  }

  /** The references of the given class that the providers give the element (only hosts of external references get any). */
  public <T extends PsiSymbolReference> Collection<T> getReferences(PsiElement element, Class<T> referenceClass) {
    List<T> result = new ArrayList<>();
    if (element instanceof PsiExternalReferenceHost host) {
      for (PsiSymbolReferenceProvider provider : EP_NAME.getExtensionList()) {
        // Unlike the platform, which hints the wanted class to providers, this stub passes no hint
        // and filters afterwards.
        for (PsiSymbolReference reference : provider.getReferences(host, new PsiSymbolReferenceHints() {})) {
          if (referenceClass.isInstance(reference)) result.add(referenceClass.cast(reference));
        }
      }
    }
    return result;
  }
}
