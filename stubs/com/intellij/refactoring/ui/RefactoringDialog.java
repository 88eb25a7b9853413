// Stand-in for the host platform: the dialog of a refactoring: OK runs doAction, which hands the processor to
// invokeRefactoring; the OK button follows areButtonsValid.
package com.intellij.refactoring.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.refactoring.BaseRefactoringProcessor;

public abstract class RefactoringDialog extends DialogWrapper {
  protected final Project myProject;

  protected RefactoringDialog(Project project, boolean canBeParent) {
    super(project, canBeParent);
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  protected abstract void doAction();

  protected boolean areButtonsValid() {
    return true;
  }

  protected void validateButtons() {
    setOKActionEnabled(areButtonsValid());
  }

  /** Closes the dialog and runs the refactoring. */
  protected void invokeRefactoring(BaseRefactoringProcessor processor) {
    close(OK_EXIT_CODE);
    processor.run();
  }

  @Override
  protected void doOKAction() {
    doAction();
  }
}
