// Stand-in for the host platform: data keys of the language-aware views.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.IdeView;

public final class LangDataKeys {
  public static final DataKey<IdeView> IDE_VIEW = DataKey.create("IDEView");

  private LangDataKeys() {
  }
}
