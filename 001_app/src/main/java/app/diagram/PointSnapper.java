package app.diagram;

import app.geom.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Points a dragged point may snap to, such as node centres, within a tolerance.
 */
class PointSnapper {
  private final List points = new ArrayList();
  private final double tolerance;

  PointSnapper(double tolerance) {
    this.tolerance = tolerance;
  }

  void addPoint(Point point) {
    points.add(point);
  }

  static double getTolerance(PointSnapper snapper) {
    return snapper.tolerance;
  }

  /** The point nearest to (x, y) no farther than the tolerance, or null. */
  static Point findClosest(PointSnapper snapper, double x, double y, double tolerance) {
    Point here = new Point(x, y);
    Point closest = null;
    double best = tolerance;
    for (Object o : snapper.points) {
      double d = Point.distance(here, (Point) o);
      // With <=, a point exactly at the tolerance is accepted, and among equally near points the
      // last one wins.
      if (d <= best) {
        best = d;
        closest = (Point) o;
      }
    }
    return closest;
  }
}
