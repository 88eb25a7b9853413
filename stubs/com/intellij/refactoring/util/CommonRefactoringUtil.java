// Stand-in for the host platform: refactoring helpers (whether an element may be changed).
package com.intellij.refactoring.util;

import com.intellij.codeInsight.hint.HintManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiElement;

public final class CommonRefactoringUtil {
  private CommonRefactoringUtil() {
  }

  /** Whether the element may be changed; there is no one to ask to make a read-only file writable. */
  public static boolean checkReadOnlyStatus(Project project, PsiElement element) {
    return element.isWritable();
  }

  /** Tells why the refactoring cannot run: as a hint in the editor, or in a dialog when there is none. */
  public static void showErrorHint(Project project, Editor editor, String message, String title, String helpId) {
    if (editor != null) HintManager.getInstance().showErrorHint(editor, message);
    else Messages.showErrorDialog(project, message, title);
  }
}
