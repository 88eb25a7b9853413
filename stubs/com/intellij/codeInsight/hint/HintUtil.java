// Stand-in for the host platform: the colours of hints.
package com.intellij.codeInsight.hint;

import java.awt.Color;

public final class HintUtil {
  private HintUtil() {
  }

  public static Color getErrorColor() {
    // A fixed colour here; the platform takes it from the theme.
    return new Color(0xFFDCDC);
  }
}
