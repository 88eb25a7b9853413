package app.diagram;

import app.geom.Point;

/**
 * Told of a label drag that a probe attached it to: where it starts (the label's place, then the
 * pointer and the label) and when it ends.
 */
interface Handler {
  void begin(Object sample);

  /**
   * Follows begin(Object) for the same drag, with the pointer where it starts and the dragged
   * label.
   */
  void begin(Point start, RealizedElement label);

  void end();
}
