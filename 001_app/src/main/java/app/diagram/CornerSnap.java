/*
 * Snap candidate for resize corners. It turns the candidate point into an offset from the context
 * origin and lets the ResizeInfo snap that offset. It then moves one coordinate of the point to
 * the snapped value relative to the base point, chosen by type. matches always answers false.
 */
package app.diagram;

import java.awt.geom.Point2D;

class CornerSnap extends SnapCandidate {
  private final ResizeInfo info;
  private final byte type;
  private final SnapContext outer;

  CornerSnap(SnapContext outer, final double sensitivity,
             final ResizeInfo handler, final byte type) {
    super(sensitivity);
    this.outer = outer;
    this.info = handler;
    this.type = type;
  }

  public boolean matches(final app.geom.Point specified,
                  final app.geom.Point point, final byte mask) {
    return false;
  }

  public byte snap(app.geom.Point specified,
                              final Point2D.Double modifiable,
                              final byte mask) {

    final double modX = modifiable.x;
    final double modY = modifiable.y;
    final double dx = modX - SnapContext.getOrigin(outer).x;
    final double dy = modY - SnapContext.getOrigin(outer).y;
    final app.geom.Point snap = info.snapOffset(dx, dy);
    final SnapHelper helper = new SnapHelper(
        SnapContext.getOrigin(outer), modX, modY);
    final app.geom.Point basePoint = info.getBasePoint();

    // Type 0 adjusts y (and x as well in legacy mode), type 1 adjusts only x, and any other type
    // leaves the point as it was.
    switch(type) {
      case 0:
        modifiable.setLocation(modX, helper.vertical.apply(snap.getY() -
            basePoint.getY()));
        if(Frame.legacyMode)
          modifiable.setLocation(helper.horizontal.apply(snap.getX() -
            basePoint.getX()), modifiable.y);
        break;
      case 1:
        modifiable.setLocation(helper.horizontal.apply(snap.getX() -
            basePoint.getX()), modY);
        break;
    }

    // Bit 1 means the x offset differed from its snapped value, bit 2 the y offset, whatever the
    // type; e.g. dx 5 snapped to 8 with dy unchanged gives 1.
    return (byte)((dx != snap.getX() ? 1 : 0) |
                  (dy != snap.getY() ? 2 : 0));
  }
}
