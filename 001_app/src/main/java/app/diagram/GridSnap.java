/*
 * Snap candidate that, while its Grid is enabled, moves a point to the grid's snapX and snapY
 * values, and otherwise leaves it alone.
 */
package app.diagram;

import java.awt.geom.Point2D;

class GridSnap extends SnapCandidate {
  private final Grid outer;

  // Snaps to grid if assisted to do so

  GridSnap(Grid outer, final double sensitivity) {
    super(sensitivity);
    this.outer = outer;
  }

  public byte snap(final app.geom.Point specified,
                              final Point2D.Double modifiable,
                              final byte mask) {
    if(outer.isEnabled()) {
      // Reads the specified point, not the current modifiable one, so adjustments already made to
      // modifiable are overwritten.
      final double x = specified.x;
      final double y = specified.y;
      final double gridX = outer.snapX(x);
      final double gridY = outer.snapY(y);
      modifiable.x = gridX;
      modifiable.y = gridY;
      return 3;
    }
    else
      return mask;
  }

  /**
   * The result depends only on whether the grid is enabled, not on either point.
   */
  public boolean matches(final app.geom.Point specified,
                  final app.geom.Point point, final byte mask) {
    return outer.isEnabled();
  }
}
