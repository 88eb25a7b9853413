// Stand-in for the host platform: hands out the platform's refactoring handlers; here none is installed.
package com.intellij.refactoring;

import com.intellij.openapi.application.ApplicationManager;

public abstract class RefactoringActionHandlerFactory {
  public static RefactoringActionHandlerFactory getInstance() {
    return ApplicationManager.getApplication().getService(RefactoringActionHandlerFactory.class);
  }

  public abstract RefactoringActionHandler createRenameHandler();
}
