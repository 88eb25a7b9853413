// Stand-in for the host platform: reformats code. No formatter is installed here, so text stays as it is.
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CodeStyleManager {
  private static final CodeStyleManager INSTANCE = new CodeStyleManager();

  public static CodeStyleManager getInstance(Project project) {
    return INSTANCE;
  }

  public void reformatText(PsiFile file, int startOffset, int endOffset) {
  }

  public void reformatRange(PsiFile file, int startOffset, int endOffset) {
  }

  public PsiElement reformat(PsiElement element) {
    return element;
  }

  /** The indent the formatter gives the line at the offset; no formatter is installed here, so null. */
  public String getLineIndent(com.intellij.openapi.editor.Document document, int offset) {
    return null;
  }

  /** Indents the line at [offset] as the code style says; no code style is kept for documents here. */
  /** Reindents the lines of the range; no language registers a formatter here, so the text stays as it is. */
  public void adjustLineIndent(com.intellij.psi.PsiFile file, com.intellij.openapi.util.TextRange rangeToAdjust) {
  }

  /**
   * This stub returns the offset unchanged; the platform returns it moved past the new indent.
   */
  public int adjustLineIndent(com.intellij.openapi.editor.Document document, int offset) {
    return offset;
  }
}
