/*
 * Measures a line of text in a font once, at construction, and keeps the results in final fields.
 */
package app.diagram;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

/**
 * One measured line of plain label text.
 */
final class TextLine {
    final String text;
    final double width;
    final double ascent;
    final double descent;

    TextLine(String text, Font font, FontRenderContext context) {
        this.text = text;
        // The width comes from the logical string bounds in the given render context.
        width = font.getStringBounds(text, context).getWidth();
        LineMetrics metrics = font.getLineMetrics(text, context);
        ascent = metrics.getAscent();
        descent = metrics.getDescent();
    }
}
