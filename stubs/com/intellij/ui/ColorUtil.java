// Stand-in for the host platform: colour helpers.
package com.intellij.ui;

import java.awt.Color;

public final class ColorUtil {
  private ColorUtil() {
  }

  /** The colour as six hex digits, e.g. "787878". */
  public static String toHex(Color color) {
    return String.format("%06x", color.getRGB() & 0xFFFFFF);
  }
}
