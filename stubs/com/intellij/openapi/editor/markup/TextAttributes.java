// Stand-in for the host platform: how a range of text is drawn (colours and font style).
package com.intellij.openapi.editor.markup;

import java.awt.Color;
import java.util.Objects;

public class TextAttributes {
  private final Color foregroundColor;
  private final Color backgroundColor;
  private final int fontType;

  public TextAttributes() {
    this(null, null, 0);
  }

  public TextAttributes(Color foregroundColor, Color backgroundColor, int fontType) {
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
    this.fontType = fontType;
  }

  /** Colours and font style with a text effect; effects are not drawn here. */
  public TextAttributes(Color foregroundColor, Color backgroundColor, Color effectColor, EffectType effectType, int fontType) {
    this(foregroundColor, backgroundColor, fontType);
  }

  public Color getForegroundColor() {
    return foregroundColor;
  }

  public Color getBackgroundColor() {
    return backgroundColor;
  }

  public int getFontType() {
    return fontType;
  }

  @Override
  public boolean equals(Object o) {
    // Ignores effects, unlike the platform, which also compares effect colour and type.
    return o instanceof TextAttributes other && Objects.equals(foregroundColor, other.foregroundColor) &&
           Objects.equals(backgroundColor, other.backgroundColor) && fontType == other.fontType;
  }

  @Override
  public int hashCode() {
    return Objects.hash(foregroundColor, backgroundColor, fontType);
  }
}
