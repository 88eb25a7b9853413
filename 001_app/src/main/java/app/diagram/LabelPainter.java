package app.diagram;

import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

import app.geom.Bounds;

/**
 * Draws and measures labels. Also named {@code TextRenderer}.
 */
public interface LabelPainter {
    /** Paints the label at its box. */
    void paintWithShadow(TextElement label, Graphics2D g);

    /** Paints the label's background and border into the rectangle. */
    void paintBox(TextElement label, Graphics2D g, double x, double y, double width, double height);

    /** Paints the label's icon and text into the rectangle. */
    void paintText(TextElement label, Graphics2D g, double x, double y, double width, double height);

    /** The box of the label's text, relative to the label. */
    Bounds layoutBounds(TextElement label);

    /** The box of the label's icon, relative to the label. */
    Bounds getIconBounds(TextElement label);

    /** Sizes the label to its content. */
    void measure(TextElement label, FontRenderContext context);
}
