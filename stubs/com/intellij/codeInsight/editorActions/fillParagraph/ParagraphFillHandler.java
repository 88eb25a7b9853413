// Stand-in for the host platform: refills a paragraph of text (a comment) to the right margin; a language says where.
package com.intellij.codeInsight.editorActions.fillParagraph;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class ParagraphFillHandler {
  protected boolean isAvailableForElement(PsiElement element) {
    return element != null;
  }

  protected boolean isAvailableForFile(PsiFile psiFile) {
    return true;
  }

  protected String getPrefix(PsiElement element) {
    return "";
  }
}
