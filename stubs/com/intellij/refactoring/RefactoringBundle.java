// Stand-in for the host platform: the refactoring message bundle. Its texts are not here: a message is its key.
package com.intellij.refactoring;

import com.intellij.DynamicBundle;

public final class RefactoringBundle {
  private static final DynamicBundle BUNDLE = new DynamicBundle("messages.RefactoringBundle");

  private RefactoringBundle() {
  }

  public static String message(String key, Object... params) {
    return BUNDLE.getMessage(key, params);
  }

  /** Says the refactoring cannot be done, then why. */
  public static String getCannotRefactorMessage(String message) {
    return message("cannot.perform.refactoring") + (message == null ? "" : "\n" + message);
  }
}
