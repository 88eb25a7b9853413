package app.diagram;

import java.awt.geom.Point2D;

import app.geom.Point;

/**
 * A snap rule that leaves the endpoint unchanged and never blocks.
 */
class SnapRule extends SnapCandidate {
  /**
   * Distance and node go to the base. snap and matches use neither.
   */
  SnapRule(double d, ShapeNode n) { super(d, n); }

  /** Returns the given endpoint unchanged. */
@Override public byte snap(Point ep, Point2D.Double value, byte endpoint) { return endpoint; }

  /** Never blocks. */
@Override public boolean matches(Point p0, Point p1, byte endpoint) { return false; }
}
