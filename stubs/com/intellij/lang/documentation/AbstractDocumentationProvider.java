// Stand-in for the host platform: a provider of quick documentation for elements; by default it has none.
package com.intellij.lang.documentation;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

public abstract class AbstractDocumentationProvider {
  /** The documentation of the element as HTML, or null. */
  public String generateDoc(PsiElement element, PsiElement originalElement) {
    return null;
  }

  /** The element whose documentation a completion item shows, or null. */
  public PsiElement getDocumentationElementForLookupItem(PsiManager psiManager, Object object, PsiElement element) {
    return null;
  }
}
