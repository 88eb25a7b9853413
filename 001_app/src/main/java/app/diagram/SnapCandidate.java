package app.diagram;

import app.geom.Point;

import java.awt.geom.Point2D;

/**
 * A rule that may move a dragged point: snap sets the moved coordinates and answers which axes it
 * fixed (bit 1 x, bit 2 y); matches tells whether a point is one the rule snaps to, for feedback.
 */
abstract class SnapCandidate {
  private final double sensitivity;
  private final ShapeNode painter;

  SnapCandidate(double sensitivity) {
    this(sensitivity, null);
  }

  SnapCandidate(double sensitivity, ShapeNode painter) {
    this.sensitivity = sensitivity;
    this.painter = painter;
  }

  /**
   * Answers the axes it fixed as bits: 1 for x, 2 for y, so 3 when it moved both and 0 when it
   * left the point.
   */
  public abstract byte snap(Point specified, Point2D.Double modifiable, byte mask);

  public abstract boolean matches(Point specified, Point point, byte mask);
}
