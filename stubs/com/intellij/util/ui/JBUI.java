// Stand-in for the host platform: scaled sizes, borders and theme colours. The scale here is 1.
package com.intellij.util.ui;

import java.awt.Color;
import java.awt.Insets;
import java.util.function.Supplier;

import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public final class JBUI {
  private JBUI() {
  }

  /**
   * Returns the value unchanged, whereas the platform multiplies it by the user's UI scale factor
   * and rounds the result.
   */
  public static int scale(int value) {
    return value;
  }

  public static JBInsets insets(int all) {
    return insets(all, all, all, all);
  }

  public static JBInsets insets(int top, int left, int bottom, int right) {
    return new JBInsets(top, left, bottom, right);
  }

  public static JBInsets insetsTop(int top) {
    return new JBInsets(top, 0, 0, 0);
  }

  public static JBInsets insetsBottom(int bottom) {
    return new JBInsets(0, 0, bottom, 0);
  }

  public static JBInsets emptyInsets() {
    return JBInsets.emptyInsets();
  }

  public static final class Borders {
    private Borders() {
    }

    public static JBEmptyBorder empty() {
      return new JBEmptyBorder(0, 0, 0, 0);
    }

    public static JBEmptyBorder empty(int offsets) {
      return new JBEmptyBorder(offsets, offsets, offsets, offsets);
    }

    public static JBEmptyBorder empty(int topAndBottom, int leftAndRight) {
      return new JBEmptyBorder(topAndBottom, leftAndRight, topAndBottom, leftAndRight);
    }

    public static JBEmptyBorder empty(int top, int left, int bottom, int right) {
      return new JBEmptyBorder(top, left, bottom, right);
    }

    public static Border empty(Insets insets) {
      return new EmptyBorder(insets);
    }

    public static JBEmptyBorder emptyTop(int offset) {
      return new JBEmptyBorder(offset, 0, 0, 0);
    }

    public static JBEmptyBorder emptyRight(int offset) {
      return new JBEmptyBorder(0, 0, 0, offset);
    }

    public static Border customLine(Color color) {
      return customLine(color, 1, 1, 1, 1);
    }

    public static Border customLine(Color color, int top, int left, int bottom, int right) {
      return new MatteBorder(top, left, bottom, right, color);
    }

    public static Border compound(Border outside, Border inside) {
      return new CompoundBorder(outside, inside);
    }
  }

  public static final class CurrentTheme {
    private CurrentTheme() {
    }

    public static final class StatusBar {
      public static final class Widget {
        public static String borderName() {
          return "StatusBar.Widget.border";
        }

        public static String iconBorderName() {
          return "StatusBar.Widget.iconBorder";
        }
      }
    }

    public static final class MainToolbar {
      public static final class Dropdown {
        public static Insets borderInsets() {
          return insets(3, 5, 3, 5);
        }
      }

      public static final class Button {
        /** The arc of a hovered toolbar button's corners. */
        public static JBValue hoverArc() {
          return new JBValue(scale(6));
        }
      }
    }

    /** A scaled UI size. */
    public static final class JBValue {
      private final float value;

      JBValue(float value) {
        this.value = value;
      }

      public float getFloat() {
        return value;
      }
    }

    private static Color separatorColor() {
      Color color = UIManager.getColor("Separator.foreground");
      return color != null ? color : Color.lightGray;
    }

    public static final class LicenseDialog {
      private LicenseDialog() {
      }

      public static Color getSeparatorColor() {
        return separatorColor();
      }

      public static final class LicenseList {
        private LicenseList() {
        }

        public static Color getSeparatorColor() {
          return separatorColor();
        }
      }

      public static final class LicenseServer {
        private LicenseServer() {
        }

        public static Color getSeparatorColor() {
          return separatorColor();
        }
      }
    }
  }

  public static java.awt.Dimension size(int width, int height) {
    return new java.awt.Dimension(scale(width), scale(height));
  }
}
