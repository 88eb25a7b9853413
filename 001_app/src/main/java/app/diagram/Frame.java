package app.diagram;

import app.hierarchy.tree.Placeable;
import app.reflect.LayoutNodeRef;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * How a node is drawn: its box, colours and labels.
 */
public class Frame {
    public static boolean shortCircuit;
    public static boolean altFlow;
    public static boolean enabled;
    public static boolean debug;
    public static boolean fastPath;
    public static boolean legacyMode;
    private LayoutNodeRef node;
    private double x;
    private double y;
    /**
     * A new frame is a 30 by 30 box at the origin.
     */
    private double width = 30.0;
    private double height = 30.0;
    private Color fillColor = new Color(0xCC, 0xCC, 0xFF);
    private Color lineColor = Color.black;
    private Color fillColor2;
    private boolean selected;
    private boolean frozen;
    private boolean visible = true;
    private Rectangle2D insets = new Rectangle2D.Double();
    private final ArrayList labels = new ArrayList();
    /**
     * One colour shared by every frame.
     */
    private static final Color hotSpotColor = Color.black;

    public Frame() {
    }

    /** A copy of the other frame's box, colours and labels, bound to no node. */
    public Frame(Frame other) {
        x = other.x;
        y = other.y;
        width = other.width;
        height = other.height;
        fillColor = other.fillColor;
        fillColor2 = other.fillColor2;
        lineColor = other.lineColor;
        for (int i = 0; i < other.labels.size(); i++) {
            ParentProvider label = (ParentProvider) other.labels.get(i);
            // Each copied label is a new one bound to this frame through addLabel, with the
            // other's text, model and position.
            ParentProvider copy = addLabel();
            copy.setText(label.getText());
            copy.setModel(label.getModel());
            copy.setPosition(label.getPosition());
        }
    }

    public Frame createCopy() {
        return new Frame(this);
    }

    /** How the frame is placed within its group, or null when it has no such placement. */
    public Placeable getPlaceable() {
        return null;
    }

    /** How the frame's bounds follow its content, or null when they do not. */
    public app.hierarchy.tree.AutoBounds getAutoBounds() {
        return null;
    }

    /** The space kept free inside the frame's border. */
    public Rectangle2D getInsets() {
        return insets;
    }

    /**
     * Keeps the given rectangle itself, so later changes to it change the insets.
     */
    public void setInsets(Rectangle2D insets) {
        this.insets = insets;
    }

    /** Bounds on the frame's size, or null when it has none. */
    public SizeConstraints getSizeConstraints() {
        return null;
    }

    public LayoutNodeRef getNode() {
        return node;
    }

    void setNode(LayoutNodeRef node) {
        this.node = node;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getCenterX() {
        // With x 10 and width 30 the centre x is 25.
        return x + width / 2.0;
    }

    public double getCenterY() {
        return y + height / 2.0;
    }

    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * setX, setY, setWidth and setHeight all go through setLocation and setSize, so a subclass
     * overriding those two sees every change.
     */
    public void setX(double x) {
        setLocation(x, getY());
    }

    public void setY(double y) {
        setLocation(getX(), y);
    }

    public void setWidth(double width) {
        setSize(width, getHeight());
    }

    public void setHeight(double height) {
        setSize(getWidth(), height);
    }

    public void setCenter(double x, double y) {
        // A centre of (50,50) on a 30 by 30 box puts the corner at (35,35).
        setLocation(x - width / 2.0, y - height / 2.0);
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public boolean contains(double x, double y) {
        // Borders count as inside, so a point on the edge of the box is contained.
        return x >= this.x && x <= this.x + width && y >= this.y && y <= this.y + height;
    }

    /** The colour of every node's resize handles. */
    public static Color getHotSpotColor() {
        return hotSpotColor;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color color) {
        fillColor = color;
    }

    /** The second colour of a gradient fill, or null for a plain fill. */
    public Color getFillColor2() {
        return fillColor2;
    }

    public void setFillColor2(Color color) {
        fillColor2 = color;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color color) {
        lineColor = color;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Whether the node keeps its place: edges ignore handle drags at frozen nodes. */
    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getLabelCount() {
        return labels.size();
    }

    public ParentProvider getLabel(int index) {
        return (ParentProvider) labels.get(index);
    }

    /** The first label, made when there is none. */
    public ParentProvider getLabel() {
        // With no label this adds one, so a read can raise the label count.
        return getLabelCount() == 0 ? addLabel() : getLabel(0);
    }

    public ParentProvider addLabel() {
        ParentProvider label = new ParentProvider();
        label.setFrame(this);
        labels.add(label);
        return label;
    }

    /** Text of the first label, or "" when there is none. */
    public String getLabelText() {
        // Unlike getLabel(), this never makes a label.
        return getLabelCount() == 0 ? "" : getLabel(0).getText();
    }

    public void setLabelText(String text) {
        // Makes a first label when the frame has none.
        getLabel().setText(text);
    }

    /** Paints the labels at their places (a hidden one draws nothing). */
    public void paintLabels(Graphics2D g) {
        for (int i = 0; i < getLabelCount(); i++) {
            getLabel(i).paint(g);
        }
    }
}
