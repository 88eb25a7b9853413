// Stand-in for the host platform: a colour with a light and a dark variant; the light one is used.
package com.intellij.ui;

import java.awt.Color;

import javax.swing.UIManager;

public class JBColor extends Color {
  public static final JBColor gray = new JBColor(Color.gray, Color.gray);
  public static final JBColor PanelBackground = new JBColor(new Color(0xF2F2F2), new Color(0x3C3F41));
  public static final JBColor MAGENTA = new JBColor(Color.magenta, Color.magenta);

  public JBColor(int rgb, int darkRgb) {
    super(rgb, true);
  }

  /**
   * The dark colour is dropped here, while the platform's JBColor switches to it under a dark
   * theme.
   */
  public JBColor(Color regular, Color dark) {
    super(regular.getRGB(), true);
  }

  public static Color background() {
    Color color = UIManager.getColor("Panel.background");
    return color != null ? color : Color.white;
  }

  public static Color foreground() {
    Color color = UIManager.getColor("Label.foreground");
    return color != null ? color : Color.black;
  }

  /** The look and feel's color of that name, or the default when it has none. */
  public static JBColor namedColor(String name, Color defaultColor) {
    Color color = UIManager.getColor(name);
    if (color == null) color = defaultColor;
    return color instanceof JBColor jb ? jb : new JBColor(color, color);
  }
}
