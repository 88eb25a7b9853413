package app.diagram;

import app.geom.Segment;

/**
 * A label's place on an edge: the segment of the edge's path it sits at (counted from the source,
 * or from the end when negative), the side (0 on the path, 1 left of it, 2 right of it), and that
 * segment's line once known.
 */
class Sample {
  private final int index;
  /**
   * Which side of the path: 0 on it, 1 left of it, 2 right of it. The constructor does not check
   * the range.
   */
  private final byte side;
  private final Segment segment;

  Sample(int index, byte side, Segment segment) {
    this.index = index;
    this.side = side;
    this.segment = segment;
  }

  int getIndex() {
    return index;
  }

  byte getSide() {
    return side;
  }

  Segment getSegment() {
    return segment;
  }
}
