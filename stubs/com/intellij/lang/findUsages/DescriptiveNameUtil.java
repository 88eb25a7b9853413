// Stand-in for the host platform: the name of an element as find usages and refactorings name it.
package com.intellij.lang.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

public class DescriptiveNameUtil {
  /** The element's name when it has one, else its text. */
  public static String getDescriptiveName(PsiElement element) {
    if (element instanceof PsiNamedElement named && named.getName() != null) return named.getName();
    return element.getText();
  }
}
