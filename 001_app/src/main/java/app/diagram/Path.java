/*
 * Keeps points in added order and draws them as one open polyline; paint and getBounds rebuild it
 * from the points on every call, so later additions show at the next paint.
 */
package app.diagram;

import app.geom.Point;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A line through points, in order; drawn as that line (a snap guide).
 */
class Path implements app.util.Path, ShapeNode {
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

  public Point getPoint(int index) {
    return (Point) points.get(index);
  }

  public void paint(Graphics2D g) {
    g.draw(line());
  }

  public Rectangle getBounds() {
    return line().getBounds();
  }

  /**
   * Moves to the first point and draws a straight segment to each later one; no points give an
   * empty path.
   */
  private Path2D line() {
    Path2D.Double line = new Path2D.Double();
    for (int i = 0; i < points.size(); i++) {
      Point p = getPoint(i);
      if (i == 0) {
        line.moveTo(p.x, p.y);
      } else {
        line.lineTo(p.x, p.y);
      }
    }
    return line;
  }
}
