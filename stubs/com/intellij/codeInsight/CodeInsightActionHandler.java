// Stand-in for the host platform: what an editor action does to the file at the caret.
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public interface CodeInsightActionHandler {
  void invoke(Project project, Editor editor, PsiFile psiFile);

  /** Whether invoke runs inside a write action. */
  default boolean startInWriteAction() {
    return true;
  }
}
