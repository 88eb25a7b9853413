// Stand-in for the host platform: a problem found at a place in a file.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public interface ProblemDescriptor extends CommonProblemDescriptor {
  PsiElement getPsiElement();

  PsiElement getStartElement();

  PsiElement getEndElement();

  TextRange getTextRangeInElement();

  ProblemHighlightType getHighlightType();

  boolean isAfterEndOfLine();

  boolean showTooltip();
}
