package app.diagram;

import java.awt.geom.Rectangle2D;

/**
 * How resizing a box by one of its handles (ids as HotSpotPainter's: top 0-2, bottom 3-5, left 6,
 * right 7) moves its corners: the start (upper left) corner follows the drag along x for the left
 * handles and along y for the top ones, the end (lower right) corner along x for the right handles
 * and along y for the bottom ones.
 */
final class ResizeSnapHelper {
  private final Mapping start;
  private final Mapping end;

  ResizeSnapHelper(Rectangle2D box, byte handle) {
    start = new Mapping(box.getX(), box.getY(), handle == 0 || handle == 3 || handle == 6, handle <= 2);
    end = new Mapping(box.getMaxX(), box.getMaxY(), handle == 2 || handle == 5 || handle == 7, handle >= 3 && handle <= 5);
  }

  static Mapping getStartMapping(ResizeSnapHelper helper) {
    return helper.start;
  }

  static Mapping getEndMapping(ResizeSnapHelper helper) {
    return helper.end;
  }

  /** A corner's coordinates after a drag by (dx, dy). */
  static final class Mapping {
    private final double x;
    private final double y;
    private final boolean movesX;
    private final boolean movesY;

    Mapping(double x, double y, boolean movesX, boolean movesY) {
      this.x = x;
      this.y = y;
      this.movesX = movesX;
      this.movesY = movesY;
    }

    double transformX(double dx) {
      return movesX ? x + dx : x;
    }

    double transformY(double dy) {
      return movesY ? y + dy : y;
    }
  }
}
