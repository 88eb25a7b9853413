// Stand-in for the host platform: the execution message bundle. Its texts are not here: a message is its key.
package com.intellij.execution;

import com.intellij.DynamicBundle;

public final class ExecutionBundle {
  private static final DynamicBundle BUNDLE = new DynamicBundle("messages.ExecutionBundle");

  private ExecutionBundle() {
  }

  public static String message(String key, Object... params) {
    return BUNDLE.getMessage(key, params);
  }
}
