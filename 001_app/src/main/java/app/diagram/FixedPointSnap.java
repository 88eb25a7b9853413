/*
 * Snap candidate that pins a point to one fixed anchor and keeps the Sample that owns it.
 */
package app.diagram;

import java.awt.geom.Point2D;

class FixedPointSnap extends SnapCandidate {
  private final Sample owner;
  private final app.geom.Point anchor;

  FixedPointSnap(final Sample owner,
                 final app.geom.Point anchor,
                 final Path bends) {
    super(1.0, bends);
    this.owner = owner;
    this.anchor = anchor;
  }

  public byte snap(final app.geom.Point original,
                              final Point2D.Double modifiable,
                              final byte mask) {
    // Both coordinates are replaced by the anchor whatever the original point, so both bits, 3,
    // are reported.
    modifiable.x = anchor.getX();
    modifiable.y = anchor.getY();
    return 3;
  }

  public boolean matches(final app.geom.Point specified,
                  final app.geom.Point point, final byte mask) {
    // Exact equality: a point matches only when it lies precisely on the anchor, with no
    // tolerance.
    return point.x == anchor.getX() &&
        point.y == anchor.getY();
  }

  Sample getOwner() {
    return owner;
  }
}
