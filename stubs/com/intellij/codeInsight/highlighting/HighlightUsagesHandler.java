// Stand-in for the host platform: the highlight-usages action. There is no keymap here, so it has no shortcut.
package com.intellij.codeInsight.highlighting;

public final class HighlightUsagesHandler {
  private HighlightUsagesHandler() {
  }

  public static String getShortcutText() {
    return "";
  }
}
