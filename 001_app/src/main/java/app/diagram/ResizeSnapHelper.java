package app.diagram;

import java.awt.geom.Rectangle2D;

/**
 * How resizing a box by one of its handles (ids as HotSpotPainter's: top 0-2, bottom 3-5, left 6,
 * right 7) moves its corners: the start corner is the one on the handle's sides (the upper left one
 * for the left and top centre handles), which follows the drag along x unless the handle is a
 * centre one and along y unless it is a side one; the end corner is the opposite one, which stays.
 */
final class ResizeSnapHelper {
  private final Mapping start;
  private final Mapping end;

  ResizeSnapHelper(Rectangle2D box, byte handle) {
    // Handles 2, 5 and 7 lie on the right side; 3 to 5 on the bottom.
    boolean right = handle == 2 || handle == 5 || handle == 7;
    boolean bottom = handle >= 3 && handle <= 5;
    // Centre handles 1 and 4 keep x; side handles 6 and 7, the ids above 5, keep y. E.g. handle 7
    // on a box at (0,0) sized 10x10 starts at (10,0) and follows dx only.
    start = new Mapping(right ? box.getMaxX() : box.getX(), bottom ? box.getMaxY() : box.getY(), handle != 1 && handle != 4, handle <= 5);
    // The opposite corner stays wherever the drag goes.
    end = new Mapping(right ? box.getX() : box.getMaxX(), bottom ? box.getY() : box.getMaxY(), false, false);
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
