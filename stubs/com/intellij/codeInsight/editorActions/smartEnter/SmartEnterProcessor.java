// Stand-in for the host platform: completes the statement at the caret when the user asks for it (Complete
// Current Statement); true when it did something.
package com.intellij.codeInsight.editorActions.smartEnter;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class SmartEnterProcessor {
  public abstract boolean process(Project project, Editor editor, PsiFile psiFile);

  /** The leaf at the caret (the one before it at the end of the file), or null. */
  protected PsiElement getStatementAtCaret(Editor editor, PsiFile psiFile) {
    int caret = editor.getCaretModel().getOffset();
    return psiFile.findElementAt(caret > 0 && caret >= psiFile.getTextLength() ? caret - 1 : caret);
  }
}
