// Stand-in for the host platform: fitting window bounds to the screens.
package com.intellij.ui;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

public final class ScreenUtil {
  private ScreenUtil() {
  }

  /** Moves and shrinks [rectangle] so that it lies within the screen area (nothing to fit without a screen). */
  public static void fitToScreen(Rectangle rectangle) {
    if (GraphicsEnvironment.isHeadless()) return;
    Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    rectangle.width = Math.min(rectangle.width, screen.width);
    rectangle.height = Math.min(rectangle.height, screen.height);
    rectangle.x = Math.max(screen.x, Math.min(rectangle.x, screen.x + screen.width - rectangle.width));
    rectangle.y = Math.max(screen.y, Math.min(rectangle.y, screen.y + screen.height - rectangle.height));
  }
}
