// Stand-in for the host platform: colour arithmetic.
package com.intellij.ui;

import java.awt.Color;

public final class ColorUtil {
  private ColorUtil() {
  }

  /** The colour with its saturation scaled by the factor; hue, brightness and alpha are kept. */
  public static Color tuneSaturationEspeciallyGrey(Color color, int hueShift, float factor) {
    float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
    int rgb = Color.HSBtoRGB(hsb[0], Math.min(1f, hsb[1] * factor), hsb[2]);
    return new Color((color.getAlpha() << 24) | (rgb & 0xFFFFFF), true);
  }

  /** The colour as six hex digits, e.g. "787878". */
  public static String toHex(Color color) {
    return String.format("%06x", color.getRGB() & 0xFFFFFF);
  }
}
