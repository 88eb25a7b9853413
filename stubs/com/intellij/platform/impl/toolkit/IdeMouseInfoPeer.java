// Stand-in for the host platform: the toolkit's mouse info; it holds where the last mouse event was.
package com.intellij.platform.impl.toolkit;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;

public final class IdeMouseInfoPeer {
  private static volatile Point lastLocation;
  private static volatile Window lastWindow;

  private IdeMouseInfoPeer() {
  }

  public static void processMouseEvent(MouseEvent event, Window window) {
    lastLocation = event.getLocationOnScreen();
    lastWindow = window;
  }
}
