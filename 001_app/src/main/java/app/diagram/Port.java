package app.diagram;

/**
 * Where an edge meets a node: an offset from the node's centre.
 */
public class Port {
    private final double offsetX;
    private final double offsetY;

    public Port(double offsetX, double offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    /** The port's x in world coordinates on the given node. */
    public double getX(Frame node) {
        // Offsets are taken from the centre: offset (5, -3) on a node centred at (50, 40) gives
        // (55, 37).
        return node.getCenterX() + offsetX;
    }

    public double getY(Frame node) {
        return node.getCenterY() + offsetY;
    }
}
