// Stand-in for the host platform: the code-insight message bundle. Its texts are not here: a message is its key.
package com.intellij.codeInsight;

import com.intellij.DynamicBundle;

public final class CodeInsightBundle {
  private static final DynamicBundle BUNDLE = new DynamicBundle("messages.CodeInsightBundle");

  private CodeInsightBundle() {
  }

  public static String message(String key, Object... params) {
    return BUNDLE.getMessage(key, params);
  }
}
