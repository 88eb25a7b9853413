package app.diagram;

import app.geom.Point;

/**
 * What a drag snaps against: the grid, and the point the drag started at.
 */
class SnapContext {
  private final Grid grid;
  private final Point origin;

  SnapContext(Grid grid, Point origin) {
    this.grid = grid;
    this.origin = origin;
  }

  /** The point the drag started at. */
  Point getReference() {
    return origin;
  }

  static Grid getGrid(SnapContext context) {
    return context.grid;
  }

  /**
   * The same point that getReference answers.
   */
  static Point getOrigin(SnapContext context) {
    return context.origin;
  }
}
