// Stand-in for the host platform: a refactoring handler that tells whether it works on given elements.
package com.intellij.refactoring.lang;

import com.intellij.psi.PsiElement;

public interface ElementsHandler {
  boolean isEnabledOnElements(PsiElement[] elements);
}
