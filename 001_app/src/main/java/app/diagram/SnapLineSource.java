package app.diagram;

import java.awt.geom.Rectangle2D;

/**
 * A snap line painter that makes painters of other lines like itself.
 */
interface SnapLineSource {
  /** A painter of the line that the zero-width (vertical) or zero-height (horizontal) rectangle is. */
  ShapeNode createPainter(Rectangle2D line);
}
