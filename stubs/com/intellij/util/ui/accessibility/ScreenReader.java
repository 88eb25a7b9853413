// Stand-in for the host platform: whether a screen reader is in use; the system property ide.support.screenreader.
package com.intellij.util.ui.accessibility;

public final class ScreenReader {
  private ScreenReader() {
  }

  public static boolean isActive() {
    return Boolean.getBoolean("ide.support.screenreader");
  }
}
