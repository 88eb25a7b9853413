// Stand-in for the host platform: how refactoring dialogs and conflict lists name code elements.
package com.intellij.refactoring.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

public final class RefactoringUIUtil {
  private RefactoringUIUtil() {
  }

  /** The element's name, or its text when it has none. */
  public static String getDescription(PsiElement element, boolean includeParent) {
    // Ignores includeParent, unlike the platform.
    return element instanceof PsiNamedElement named && named.getName() != null ? named.getName() : element.getText();
  }
}
