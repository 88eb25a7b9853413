// Stand-in for the host platform: the text antialiasing of the UI and of editors. Both use greyscale here.
package com.intellij.ide.ui;

import java.awt.RenderingHints;

public enum AntialiasingType {
  SUBPIXEL, GREYSCALE, OFF;

  /** The text-antialiasing rendering hint for editors or for the rest of the UI. */
  public static Object getKeyForCurrentScope(boolean inEditor) {
    return RenderingHints.VALUE_TEXT_ANTIALIAS_ON;
  }
}
