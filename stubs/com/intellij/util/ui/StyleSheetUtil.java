// Stand-in for the host platform: HTML style sheets.
package com.intellij.util.ui;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.html.StyleSheet;

public final class StyleSheetUtil {
  private StyleSheetUtil() {
  }

  /**
   * Returns an empty style sheet, whereas the platform's default style sheet holds the standard
   * HTML rules.
   */
  public static StyleSheet getDefaultStyleSheet() {
    return new StyleSheet();
  }

  public static StyleSheet loadStyleSheet(String rules) {
    StyleSheet styleSheet = new StyleSheet();
    try {
      styleSheet.loadRules(new StringReader(rules), null);
    }
    catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return styleSheet;
  }
}
