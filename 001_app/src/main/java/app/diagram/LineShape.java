package app.diagram;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A shape made of straight lines; its bounds are those of its lines' ends, empty (negative size)
 * without lines.
 */
class LineShape {
  private final List lines = new ArrayList();

  void addLine(double x1, double y1, double x2, double y2) {
    lines.add(new Line2D.Double(x1, y1, x2, y2));
  }

  Rectangle2D getBounds2D() {
    // A negative size marks the rectangle as empty, so a shape without lines has empty bounds.
    Rectangle2D bounds = new Rectangle2D.Double(0, 0, -1, -1);
    // The accumulator is given the rectangle that is returned.
    LineConsumer accumulator = new BoundsAccumulator(this, bounds);
    for (int i = 0; i < lines.size(); i++) {
      accumulator.accept((Line2D) lines.get(i));
    }
    return bounds;
  }
}
