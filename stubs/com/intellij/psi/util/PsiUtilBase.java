// Stand-in for the host platform: PSI helpers. Nothing is parsed here: an editor has no PSI file.
package com.intellij.psi.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class PsiUtilBase {
  private PsiUtilBase() {
  }

  public static PsiFile getPsiFileInEditor(Editor editor, Project project) {
    return null;
  }

  public static PsiElement getElementAtCaret(Editor editor) {
    final PsiFile file = getPsiFileInEditor(editor, editor.getProject());
    return file == null ? null : file.findElementAt(editor.getCaretModel().getOffset());
  }
}
