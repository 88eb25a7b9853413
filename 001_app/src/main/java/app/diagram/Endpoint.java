package app.diagram;

import app.geom.Point;

/**
 * An end of an edge being drawn: where it lies.
 */
public class Endpoint {
  private final Point location;

  /**
   * Kept as given; getLocation hands back this same Point object.
   */
  public Endpoint(Point location) {
    this.location = location;
  }

  public Point getLocation() {
    return location;
  }
}
