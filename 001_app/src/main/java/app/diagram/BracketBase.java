package app.diagram;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import app.geom.Point;

/**
 * A guide marking a distance next to a node: laid out along x when the orientation is 0 and along
 * y otherwise, on one side of the node, spanning from a start position to an end point, with the
 * values (coordinates across the orientation) it marks.
 */
abstract class BracketBase {
    /**
     * 0 lays the guide along x. Any other value, not just 1, lays it along y.
     */
    private final byte orientation;
    private final byte side;
    private final Point startPosition;
    private final Point endPoint;
    private final Object data;
    final double startValue;
    final double refValue;
    final double endValue;

    BracketBase(byte orientation, byte side, Point startPosition, double endX, double endY, Object data,
                double startValue, double refValue, double endValue) {
        this.orientation = orientation;
        this.side = side;
        this.startPosition = startPosition;
        // The start position is kept as the given object, while the end point is built here from
        // its coordinates.
        this.endPoint = new Point(endX, endY);
        this.data = data;
        this.startValue = startValue;
        this.refValue = refValue;
        this.endValue = endValue;
    }

    byte getOrientation() {
        return orientation;
    }

    /** The node side the guide belongs to: 1 top, 2 bottom, 4 left, 8 right. */
    byte getSide() {
        return side;
    }

    /** The start position's coordinate along the orientation. */
    double getStartCoordinate() {
        // Example: with start (12, 40), orientation 0 gives 12 and orientation 1 gives 40.
        return orientation == 0 ? startPosition.x : startPosition.y;
    }

    Point getEndPoint() {
        return endPoint;
    }

    Object getData() {
        return data;
    }

    /** A drawable showing the guide next to the node bounds. */
    public abstract ShapeNode createHandle(Rectangle2D nodeBounds);

    /**
     * The integer rectangle the guide takes up next to the given node bounds.
     */
    public abstract Rectangle getBoundsFor(Rectangle2D nodeBounds);

    /**
     * Draws the guide next to the given node bounds.
     */
    public abstract void paintBracket(Graphics2D g, Rectangle2D nodeBounds);
}
