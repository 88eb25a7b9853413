package app.diagram;

import app.geom.Point;

/**
 * A node label. Its place is given by its model and position, or, in the free model (4), by an
 * offset from the node's corner.
 */
public class ParentProvider extends TextElement {
    private Frame frame;
    private double offsetX;
    private double offsetY;
    private double borderDistance = 4.0;

    public Frame getFrame() {
        return frame;
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    public byte getModelType() {
        return getModel();
    }

    /** Upper left corner of the label. */
    public Point getLocation() {
        double x = frame == null ? 0.0 : frame.getX();
        double y = frame == null ? 0.0 : frame.getY();
        return new Point(x + offsetX, y + offsetY);
    }

    public void translate(double dx, double dy) {
        offsetX += dx;
        offsetY += dy;
    }

    public double getBorderDistance() {
        return borderDistance;
    }

    public void setBorderDistance(double distance) {
        borderDistance = distance;
    }

    /** The graph the label's node belongs to, or null. */
    public SelectionModel getOwnerGraph() {
        return frame == null || frame.getNode() == null ? null : (SelectionModel) frame.getNode().getGraph();
    }
}
