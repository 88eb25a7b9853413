// Stand-in for the host platform: the status bar's progress panel; a client property marks its placeholder balloon.
package com.intellij.openapi.wm.impl.status;

public final class InfoAndProgressPanel {
  public static final Object FAKE_BALLOON = new Object();

  private InfoAndProgressPanel() {
  }
}
