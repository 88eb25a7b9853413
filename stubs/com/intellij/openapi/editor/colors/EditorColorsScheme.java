// Stand-in for the host platform: a colour scheme of the editor.
package com.intellij.openapi.editor.colors;

import java.awt.Color;

public interface EditorColorsScheme {
  Color getColor(ColorKey key);

  default Color getDefaultBackground() {
    return Color.WHITE;
  }

  default Color getDefaultForeground() {
    return Color.BLACK;
  }
}
