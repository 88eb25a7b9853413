// Stand-in for the host platform: UI helpers. The look and feel here is the light Swing default.
package com.intellij.util.ui;

public final class UIUtil {
  private UIUtil() {
  }

  public static boolean isUnderDarcula() {
    return false;
  }
}
