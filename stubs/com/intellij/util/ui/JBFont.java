// Stand-in for the host platform: the UI fonts.
package com.intellij.util.ui;

import java.awt.Font;

import javax.swing.UIManager;

public class JBFont extends Font {
  private JBFont(Font font) {
    super(font);
  }

  public static JBFont regular() {
    Font font = UIManager.getFont("Label.font");
    return new JBFont(font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 13));
  }

  public static JBFont h1() {
    return new JBFont(regular().deriveFont(Font.BOLD, 20f));
  }

  public JBFont asBold() {
    return new JBFont(deriveFont(Font.BOLD));
  }

  /**
   * Adds the size to the font's size as given, whereas the platform first scales the increment.
   */
  public JBFont biggerOn(float size) {
    return new JBFont(deriveFont(getSize2D() + size));
  }
}
