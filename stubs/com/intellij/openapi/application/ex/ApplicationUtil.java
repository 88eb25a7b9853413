// Stand-in for the host platform: application helpers.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.application.ApplicationManager;

public final class ApplicationUtil {
  private ApplicationUtil() {
  }

  /** Runs the dialog-showing runnable later on the event thread, once the current write action is over. */
  public static void showDialogAfterWriteAction(Runnable runnable) {
    ApplicationManager.getApplication().invokeLater(runnable);
  }
}
