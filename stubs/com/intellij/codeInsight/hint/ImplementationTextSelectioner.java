// Stand-in for the host platform: the part of an element's text a quick implementation view shows.
package com.intellij.codeInsight.hint;

import com.intellij.psi.PsiElement;

public interface ImplementationTextSelectioner {
  int getTextStartOffset(PsiElement element);

  int getTextEndOffset(PsiElement element);
}
