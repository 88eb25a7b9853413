// Stand-in for the JetBrains Runtime's API entry point: the font-metrics accessor, here over the JDK's glyph vectors.
package com.jetbrains;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;

public final class JBR {
  private JBR() {
  }

  public static FontMetricsAccessor getFontMetricsAccessor() {
    return new FontMetricsAccessor() {
      @Override
      public FontMetrics getMetrics(Font font, FontRenderContext context) {
        return new FontMetrics(font) {
          @Override
          public java.awt.font.FontRenderContext getFontRenderContext() {
            return context;
          }
        };
      }

      @Override
      public float codePointWidth(FontMetrics metrics, int codePoint) {
        String text = new String(Character.toChars(codePoint));
        // The width comes from the font's string bounds for the code point's characters, not from
        // the runtime's own font code.
        return (float)metrics.getFont().getStringBounds(text, metrics.getFontRenderContext()).getWidth();
      }
    };
  }
}
