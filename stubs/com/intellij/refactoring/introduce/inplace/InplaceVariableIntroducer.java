// Stand-in for the host platform: names a just-introduced variable in the editor itself, with its occurrences.
package com.intellij.refactoring.introduce.inplace;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.refactoring.rename.inplace.InplaceRefactoring;

/**
 * Only stores its arguments; the platform class also range-marks the expression and occurrences.
 */
public class InplaceVariableIntroducer<E extends PsiElement> extends InplaceRefactoring {
  protected final E[] myOccurrences;
  protected final PsiElement myExpr;
  protected final String myTitle;

  public InplaceVariableIntroducer(PsiNamedElement elementToRename, Editor editor, Project project, String title,
                                   E[] occurrences, PsiElement expr) {
    super(editor, elementToRename, project);
    myTitle = title;
    myOccurrences = occurrences;
    myExpr = expr;
  }
}
