// Stand-in for the JetBrains Runtime's font-metrics API: metrics of a font in a rendering context and the advance
// of one code point, measured with the JDK's fonts.
package com.jetbrains;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;

public interface FontMetricsAccessor {
  FontMetrics getMetrics(Font font, FontRenderContext context);

  float codePointWidth(FontMetrics metrics, int codePoint);
}
