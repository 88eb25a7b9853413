// Stand-in for the host platform: holds the answer a test gives to message dialogs (none: no one answers).
package com.intellij.openapi.ui;

public final class TestDialogManager {
  private static volatile TestDialog ourTestDialog;

  private TestDialogManager() {
  }

  /** Sets the answer to the dialogs that follow (null: no one answers again) and returns the one set before. */
  public static TestDialog setTestDialog(TestDialog newValue) {
    TestDialog oldValue = ourTestDialog;
    ourTestDialog = newValue;
    return oldValue;
  }

  static TestDialog getTestDialog() {
    return ourTestDialog;
  }
}
