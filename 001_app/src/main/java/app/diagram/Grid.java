package app.diagram;

import java.awt.geom.Point2D;

/**
 * Grid lines every spacing units from an origin; snapping moves a coordinate to the nearest line.
 */
class Grid {
  private final double originX;
  private final double originY;
  private final double spacing;
  private boolean enabled = true;

  Grid(double originX, double originY, double spacing) {
    this.originX = originX;
    this.originY = originY;
    this.spacing = spacing;
  }

  boolean isEnabled() {
    return enabled;
  }

  void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Nearest line; Math.rint breaks ties to the even multiple: origin 0, spacing 10, x 25 gives 20,
   * x 35 gives 40. A spacing of zero gives NaN.
   */
  double snapX(double x) {
    return originX + Math.rint((x - originX) / spacing) * spacing;
  }

  double snapY(double y) {
    return originY + Math.rint((y - originY) / spacing) * spacing;
  }

  void snap(Point2D.Double point) {
    point.x = snapX(point.x);
    point.y = snapY(point.y);
  }
}
