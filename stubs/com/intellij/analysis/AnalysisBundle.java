// Stand-in for the host platform: the analysis message bundle. Its texts are not here: a message is its key.
package com.intellij.analysis;

import com.intellij.DynamicBundle;

public final class AnalysisBundle {
  private static final DynamicBundle BUNDLE = new DynamicBundle("messages.AnalysisBundle");

  private AnalysisBundle() {
  }

  public static String message(String key, Object... params) {
    return BUNDLE.getMessage(key, params);
  }
}
