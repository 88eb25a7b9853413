// Stand-in for the host platform: the split platform's message bundle. Its texts are not here: a message is its key.
package com.jetbrains.rd.platform.codeWithMe;

import com.intellij.DynamicBundle;

public final class PlatformSplitBundle {
  private static final DynamicBundle BUNDLE = new DynamicBundle("messages.PlatformSplitBundle");

  private PlatformSplitBundle() {
  }

  public static String message(String key, Object... params) {
    return BUNDLE.getMessage(key, params);
  }
}
