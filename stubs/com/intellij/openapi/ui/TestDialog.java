// Stand-in for the host platform: the answer a test gives to the message dialogs shown while it runs.
package com.intellij.openapi.ui;

@FunctionalInterface
public interface TestDialog {
  /** Answers OK (yes). */
  TestDialog OK = message -> Messages.OK;

  int show(String message);
}
