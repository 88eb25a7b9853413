package app.diagram;

import app.geom.Point;

/**
 * Turns the points of a drag into the points to move to: in mode 0 freely, in mode 1 only along
 * x (y stays at the origin's), in mode 2 only along y.
 */
public abstract class AbstractMoveHandler {
    public static final byte FREE = 0;
    public static final byte HORIZONTAL = 1;
    public static final byte VERTICAL = 2;

    private final Point origin;
    private final byte mode;

    protected AbstractMoveHandler(Point origin, byte mode) {
        this.origin = origin;
        this.mode = mode;
    }

    public Point getOrigin() {
        return origin;
    }

    protected double convertX(double x) {
        // Only VERTICAL pins x to the origin; FREE and HORIZONTAL pass x through.
        return mode == VERTICAL ? origin.x : x;
    }

    protected double convertY(double y) {
        // Only HORIZONTAL pins y; any mode other than 1 or 2 moves freely.
        return mode == HORIZONTAL ? origin.y : y;
    }

    public abstract void moveTo(double x, double y);
}
