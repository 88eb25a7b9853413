package app.diagram;

import app.geom.Point;

/**
 * A resize that moves a box's corner in whole steps: offsets snap to multiples of the step; the
 * base point is the offset the corner's moves are measured from.
 */
class ResizeInfo {
  private final Point basePoint;
  private final Grid steps;

  ResizeInfo(Point basePoint, double step) {
    this.basePoint = basePoint;
    // A grid at origin 0 with the step, so offsets snap to its multiples, e.g. step 10 gives 10
    // for 14.
    this.steps = new Grid(0, 0, step);
  }

  Point getBasePoint() {
    return basePoint;
  }

  /** The offset rounded to whole steps on each axis. */
  Point snapOffset(double dx, double dy) {
    return new Point(steps.snapX(dx), steps.snapY(dy));
  }
}
