package app.diagram;

import app.geom.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A line through points, in order.
 */
class Path {
  private final List points = new ArrayList();

  Path() {
  }

  Path(double x1, double y1, double x2, double y2) {
    add(new Point(x1, y1));
    add(new Point(x2, y2));
  }

  void add(Point point) {
    points.add(point);
  }

  List getPoints() {
    return points;
  }
}
