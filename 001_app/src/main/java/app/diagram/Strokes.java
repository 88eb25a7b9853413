package app.diagram;

import java.awt.BasicStroke;

/**
 * Shared strokes.
 */
final class Strokes {
    /** A solid line one unit wide. */
    static final BasicStroke DEFAULT = new BasicStroke(1.0f);

    /** A dashed line one unit wide, for previews. */
    static final BasicStroke PREVIEW = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {4.0f, 4.0f}, 0.0f);

    /**
     * Holds only shared constants and is never instantiated.
     */
    private Strokes() {
    }
}
