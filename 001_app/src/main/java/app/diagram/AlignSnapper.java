package app.diagram;

import app.geom.Point;

/**
 * Aligns a dragged point with a reference point.
 */
class AlignSnapper {
  private final Point reference;

  /**
   * The reference point is kept as given, not copied.
   */
  AlignSnapper(Point reference) {
    this.reference = reference;
  }

  Point getReference() {
    return reference;
  }
}
