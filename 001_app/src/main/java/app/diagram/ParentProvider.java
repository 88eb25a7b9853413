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
    /**
     * The gap between a placed label and the node side; getOffset returns the same value.
     */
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

    /**
     * Where each position (100 + index: c, b, t, -, nw, ne, se, sw, n, s, e, w, -, -, -, l, r, tl,
     * tr, bl, br) puts the label along x and along y: 0 outside before the node, 1 inside at its
     * start, 2 centred, 3 inside at its end, 4 outside after it, '.' no place.
     */
    private static final String PLACES_X = "222.04402240...131313";
    /**
     * Both strings must keep the same length, one entry per position from 100 up. Position 104
     * (nw) reads '0' from each and so sits outside before the node on both axes.
     */
    private static final String PLACES_Y = "231.00440422...221133";

    /**
     * Upper left corner of the label: placed by its position, the border distance off the node's
     * sides; in the free model, or for a position that names no place, the node's corner plus the
     * offset.
     */
    public Point getLocation() {
        double x = frame == null ? 0.0 : frame.getX();
        double y = frame == null ? 0.0 : frame.getY();
        // A position below 100 gives a negative place, and one of 121 or more gives a place past
        // the end; both fall back to the offset.
        int place = getPosition() - 100;
        // With no frame the corner is (0, 0). The free model, an out-of-range position and a '.'
        // entry also fall back to corner plus offset.
        if (frame == null || getModel() == 4 || place < 0 || place >= PLACES_X.length() || PLACES_X.charAt(place) == '.') {
            return new Point(x + offsetX, y + offsetY);
        }
        // Example: a node at (10, 20), 100 by 50, with a 30 by 12 label and border distance 4. At
        // nw (104) the label goes to (-24, 4); at c (100) it goes to (45, 39).
        return new Point(place(PLACES_X.charAt(place), x, frame.getWidth(), width), place(PLACES_Y.charAt(place), y, frame.getHeight(), height));
    }

    /** One coordinate of the label, of the given size, placed by the code along a node side from start. */
    private double place(char code, double start, double side, double size) {
        switch (code) {
        case '0':
            return start - size - borderDistance;
        case '1':
            return start + borderDistance;
        case '2':
            return start + (side - size) / 2.0;
        case '3':
            return start + side - size - borderDistance;
        // Code '4' lands here, outside after the node; '.' never reaches this method.
        default:
            return start + side + borderDistance;
        }
    }

    /**
     * Changes only the offset, so it shows only in the free model or for an unplaced position;
     * placed labels stay where their position puts them.
     */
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
        // Both results are immutable, so callers cannot add to the list.
        return frame == null || frame.getNode() == null ? java.util.Collections.EMPTY_LIST : java.util.Collections.singletonList(frame.getNode());
    }

    /** The graph the label's node belongs to, or null. */
    public SelectionModel getOwnerGraph() {
        // The node's graph is cast to SelectionModel, and a graph of another type throws
        // ClassCastException.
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
    /**
     * Opacity and scale start at 1; the other style fields start at 0 or null.
     */
    private float opacity = 1;
    private Object layout;
    private java.awt.Stroke border;
    private double scale = 1;

    /**
     * Enabled means visible; there is no separate flag.
     */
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

    /**
     * Sets only the anchor, that is, the position.
     */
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

    /**
     * Same value as getFillColor.
     */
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

    /**
     * Same value as getBorderDistance.
     */
    public double getOffset() {
        return borderDistance;
    }

    public byte getSpacing() {
        return iconGap;
    }

    public java.awt.Insets getInset() {
        return getMargin();
    }

    /**
     * Same margin as getInset, typed as Object.
     */
    public Object getGap() {
        return getMargin();
    }

    public double getAngle() {
        return rotation;
    }

    /**
     * Same field as getAngle.
     */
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
        // The edges are inclusive, so a point on the border counts as inside.
        return x >= b.x && x <= b.x + b.width && y >= b.y && y <= b.y + b.height;
    }
}
