// Stand-in for the host platform: one "Surround With" template: wraps the selected elements in code.
package com.intellij.lang.surroundWith;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public interface Surrounder {
  Surrounder[] EMPTY_ARRAY = new Surrounder[0];

  String getTemplateDescription();

  boolean isApplicable(PsiElement[] elements);

  /** Wraps the elements; the range to select afterwards, or null. */
  TextRange surroundElements(Project project, Editor editor, PsiElement[] elements);
}
