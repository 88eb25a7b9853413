package app.diagram;

import app.geom.Point;

/**
 * A place a dragged label may snap to: its position, the point it puts the label's centre at, and
 * the line shown as feedback.
 */
class Candidate {
  /**
   * The owner is the sample this place belongs to. DragContext.findAnchor reads the anchor.
   */
  private final Sample owner;
  private final Point anchor;
  private final Path path;

  Candidate(Sample owner, Point anchor, Path path) {
    this.owner = owner;
    this.anchor = anchor;
    this.path = path;
  }

  Sample getOwner() {
    return owner;
  }

  Point getAnchor() {
    return anchor;
  }

  Path getPath() {
    return path;
  }
}
