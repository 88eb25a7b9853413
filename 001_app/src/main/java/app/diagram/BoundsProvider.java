package app.diagram;

import java.awt.font.FontRenderContext;

/**
 * Sizes labels and tests points against them. Also named {@code LabelBoundsCalculator}.
 */
public interface BoundsProvider {
    /**
     * Works out the label's size with the given rendering context.
     */
    void measure(TextElement label, FontRenderContext context);

    boolean contains(TextElement label, double x, double y);
}
