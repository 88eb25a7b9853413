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

    /** The node the label belongs to, as a list (empty without one). */
    public java.util.List getParents() {
        return frame == null || frame.getNode() == null ? java.util.Collections.EMPTY_LIST : java.util.Collections.singletonList(frame.getNode());
    }

    /** The graph the label's node belongs to, or null. */
    public SelectionModel getOwnerGraph() {
        return frame == null || frame.getNode() == null ? null : (SelectionModel) frame.getNode().getGraph();
    }
    // The style properties a group node's painter reads and sets. Placement is the label's model,
    // the anchor its position (setStyle sets it), offset its distance from the node's border,
    // spacing the gap between icon and text, inset and gap its margin; the angle and rotation are
    // its rotation angle. Paint mode, shape, paint, opacity, layout, border and scale are kept as
    // they are set.
    private byte paintMode;
    private java.awt.Shape shape;
    private java.awt.Paint paint;
    private float opacity = 1;
    private Object layout;
    private java.awt.Stroke border;
    private double scale = 1;

    public boolean isLabelEnabled() {
        return isVisible();
    }

    public byte getPlacement() {
        return getModel();
    }

    public void setPlacement(byte placement) {
        setModel(placement);
    }

    public byte getAnchor() {
        return getPosition();
    }

    public void setStyle(byte anchor) {
        setPosition(anchor);
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /** The font size. */
    public void setSize(int size) {
        setFontSize(size);
    }

    public void setForeground(java.awt.Color color) {
        setTextColor(color);
    }

    public void setBackground(java.awt.Color color) {
        setFillColor(color);
    }

    public java.awt.Color getBackgroundColor() {
        return fillColor;
    }

    public java.awt.Color getFillColor() {
        return fillColor;
    }

    public java.awt.Color getLineColor() {
        return lineColor;
    }

    public void setAlign(byte alignment) {
        setAlignment(alignment);
    }

    public double getOffset() {
        return borderDistance;
    }

    public byte getSpacing() {
        return iconGap;
    }

    public java.awt.Insets getInset() {
        return getMargin();
    }

    public Object getGap() {
        return getMargin();
    }

    public double getAngle() {
        return rotation;
    }

    public double getRotation() {
        return rotation;
    }

    public LabelPainter getRenderer() {
        return getPainter();
    }

    public byte getPaintMode() {
        return paintMode;
    }

    public java.awt.Shape getShape() {
        return shape;
    }

    public java.awt.Paint getPaint() {
        return paint;
    }

    public float getOpacity() {
        return opacity;
    }

    public Object getLayout() {
        return layout;
    }

    public java.awt.Stroke getBorder() {
        return border;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /** Whether the point lies in the label's bounds. */
    public boolean contains(double x, double y) {
        app.geom.Box b = getBounds();
        return x >= b.x && x <= b.x + b.width && y >= b.y && y <= b.y + b.height;
    }
}
