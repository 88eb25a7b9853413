// Stand-in for the host platform: the references the registered reference contributors give an element.
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

public final class ReferenceProvidersRegistry {
  private static final ExtensionPointName<PsiReferenceContributor> EP_NAME =
    ExtensionPointName.create("com.intellij.psi.referenceContributor");

  public static PsiReference[] getReferencesFromProviders(PsiElement element) {
    // Builds a fresh registrar from every contributor on each call; the platform caches registrars
    // per language.
    PsiReferenceRegistrar registrar = new PsiReferenceRegistrar();
    for (PsiReferenceContributor contributor : EP_NAME.getExtensionList()) {
      contributor.registerReferenceProviders(registrar);
    }
    return registrar.getReferencesByElement(element);
  }
}
