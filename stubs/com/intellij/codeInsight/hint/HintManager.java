// Stand-in for the host platform: the hints shown over editors. There is no screen here: no hint is shown.
package com.intellij.codeInsight.hint;

public class HintManager {
  private static final HintManager INSTANCE = new HintManager();

  public static HintManager getInstance() {
    return INSTANCE;
  }

  public void hideAllHints() {
  }

  public void showErrorHint(com.intellij.openapi.editor.Editor editor, String text) {
  }
}
