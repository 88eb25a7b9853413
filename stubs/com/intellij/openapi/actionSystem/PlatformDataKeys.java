// Stand-in for the host platform: data keys of the platform's user interface.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.wm.StatusBar;

public final class PlatformDataKeys {
  public static final DataKey<StatusBar> STATUS_BAR = DataKey.create("STATUS_BAR");

  private PlatformDataKeys() {
  }
}
