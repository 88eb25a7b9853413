// Stand-in for the host platform: base of refactoring actions; here only its lookup of the element at the caret.
package com.intellij.refactoring.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class BaseRefactoringAction extends AnAction {
  /** The leaf at the caret, or the one before it when the caret stands at the end of the file. */
  public static PsiElement getElementAtCaret(Editor editor, PsiFile file) {
    int offset = editor.getCaretModel().getOffset();
    PsiElement element = file.findElementAt(offset);
    if (element == null && offset > 0 && offset == file.getTextLength()) element = file.findElementAt(offset - 1);
    return element;
  }
}
