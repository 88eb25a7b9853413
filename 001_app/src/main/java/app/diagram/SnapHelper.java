package app.diagram;

import java.util.function.Function;

import app.geom.Point;

/**
 * Turns an offset along one axis into the coordinate at that offset from the origin.
 */
class SnapHelper {
  final Function<Double, Double> horizontal;
  final Function<Double, Double> vertical;

  SnapHelper(Point origin, double x, double y) {
    // With origin (100, 40), horizontal gives 105 for 5.0 and vertical gives 30 for -10.0.
    horizontal = dx -> origin.x + dx;
    vertical = dy -> origin.y + dy;
  }
}
