package app.diagram;

import java.awt.BasicStroke;

/**
 * Shared strokes.
 */
final class Strokes {
    /** A solid line one unit wide. */
    static final BasicStroke DEFAULT = new BasicStroke(1.0f);

    private Strokes() {
    }
}
