package app.diagram;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;

import app.geom.Bounds;
import app.geom.Box;
import app.geom.Point;

/**
 * A label: its text with the font, colours, icon and placement it is drawn with. The painters read
 * the fields directly; {@link #measure} sizes the label, {@link #paint} draws it at its box.
 */
public class TextElement {
    /** The margin around text and icon when the label has none of its own. */
    static final Insets DEFAULT_MARGIN = new Insets(2, 2, 2, 2);
    /** Whether HTML text is rendered by a Swing label rather than as plain lines. */
    static boolean HTML_ENABLED = true;

    /**
     * Starts empty, not null.
     */
    String text = "";
    /** The measured plain lines: a {@link TextLine}, a list of them, or null for HTML. */
    Object lines;
    Color fillColor;
    Color lineColor;
    Color foreground = Color.black;
    Font font = new Font("Dialog", Font.PLAIN, 12);
    byte horizontalAlign = 1;
    double rotation;
    private String configuration;
    double width;
    double height;
    /** Whether the label's text bounds are the tight box around its measured text. */
    boolean autoSize = true;
    private byte layoutMode;
    private Object userData;
    boolean underlined;
    boolean visible = true;
    /** Set when the label's size must be measured again. */
    boolean invalid = true;
    Icon icon;
    Insets margin;
    byte iconPosition = 2;
    byte iconAlign = 4;
    byte iconGap = 4;
    private byte model;
    private byte position;
    private LabelPainter painter = LabelRenderer.INSTANCE;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        // Text, font, icon, painter and auto-size policy changes mark the label for measuring
        // again; colours, alignment, rotation, size and visibility do not.
        invalid = true;
    }

    public Color getFill() {
        return fillColor;
    }

    public void setFillColor(Color color) {
        fillColor = color;
    }

    public Color getOutline() {
        return lineColor;
    }

    public void setLineColor(Color color) {
        lineColor = color;
    }

    public Color getColor() {
        return foreground;
    }

    public void setTextColor(Color color) {
        foreground = color;
    }

    public double getFontSize() {
        return font.getSize();
    }

    public void setFontSize(int size) {
        font = font.deriveFont((float) size);
        invalid = true;
    }

    public int getFontStyle() {
        return font.getStyle();
    }

    public void setFontStyle(int style) {
        // deriveFont with a style keeps the size.
        font = font.deriveFont(style);
        invalid = true;
    }

    public String getFontName() {
        return font.getName();
    }

    public void setFontName(String name) {
        // The new font keeps the current style and integer point size.
        font = new Font(name, font.getStyle(), font.getSize());
        invalid = true;
    }

    public Font getFont() {
        return font;
    }

    public byte getAlignment() {
        return horizontalAlign;
    }

    public void setAlignment(byte alignment) {
        horizontalAlign = alignment;
    }

    public double getRotationAngle() {
        return rotation;
    }

    public void setRotationAngle(double angle) {
        rotation = angle;
    }

    public String getConfiguration() {
        return configuration;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public int getContentWidth() {
        // Truncated toward zero: 12.7 gives 12.
        return (int) width;
    }

    public int getContentHeight() {
        return (int) height;
    }

    public void setContentSize(double width, double height) {
        // Sets the same fields as setSize and does not mark the label for measuring again.
        setSize(width, height);
    }

    /** The size the label is drawn with. */
    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public byte getAutoSizePolicy() {
        return layoutMode;
    }

    public void setAutoSizePolicy(byte policy) {
        layoutMode = policy;
        invalid = true;
    }

    /** The auto-size policy: 0 content, 1 node width, 2 node height, 3 node size, 4 none. */
    byte getLayoutMode() {
        return layoutMode;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object data) {
        userData = data;
    }

    public boolean isUnderlineText() {
        return underlined;
    }

    public void setUnderlineText(boolean underline) {
        underlined = underline;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
        invalid = true;
    }

    public Insets getMargin() {
        return margin;
    }

    public byte getHorizontalTextPosition() {
        return iconPosition;
    }

    public void setHorizontalTextPosition(byte position) {
        iconPosition = position;
    }

    public byte getVerticalTextPosition() {
        return iconAlign;
    }

    public void setVerticalTextPosition(byte position) {
        iconAlign = position;
    }

    public byte getIconTextGap() {
        return iconGap;
    }

    public void setIconTextGap(byte gap) {
        iconGap = gap;
    }

    public byte getModel() {
        return model;
    }

    public void setModel(byte model) {
        this.model = model;
    }

    public byte getPosition() {
        return position;
    }

    public void setPosition(byte position) {
        this.position = position;
    }

    public LabelPainter getPainter() {
        return painter;
    }

    public void setPainter(LabelPainter painter) {
        this.painter = painter;
        invalid = true;
    }

    /** Upper left corner of the label's box. */
    public Point getLocation() {
        // Always the origin at this level.
        return Point.ORIGIN;
    }

    /** Whether the label is drawn as selected. */
    public boolean isSelected() {
        return false;
    }

    static boolean isSelected(TextElement label, Graphics2D g) {
        return label.isSelected();
    }

    /**
     * The label's box: anchored at its lower left corner, turned by the rotation angle (degrees,
     * clockwise), its up vector (0, -1) when upright.
     */
    public Bounds getBox() {
        Point location = getLocation();
        // With location (10, 20) and height 15: rotation 0 gives up vector (0, -1) and anchor (10,
        // 35); rotation 90 gives up vector (1, 0) and anchor (-5, 20).
        double angle = Math.toRadians(rotation);
        double upX = Math.sin(angle);
        double upY = -Math.cos(angle);
        return new Bounds(location.getX() - upX * height, location.getY() - upY * height, width, height, upX, upY);
    }

    /** The axis-parallel bounds of the label's box. */
    public Box getBounds() {
        Bounds b = getBox();
        double ux = b.getShear(), uy = b.getScale();
        // With ux 0 and uy -1 the corners are (0, 0), (w, 0), (w, -h) and (0, -h), so the bounds
        // reach h up from the anchor.
        double[] xs = {0, -uy * width, -uy * width + ux * height, ux * height};
        double[] ys = {0, ux * width, ux * width + uy * height, uy * height};
        double minX = xs[0], maxX = xs[0], minY = ys[0], maxY = ys[0];
        for (int i = 1; i < 4; i++) {
            minX = Math.min(minX, xs[i]);
            maxX = Math.max(maxX, xs[i]);
            minY = Math.min(minY, ys[i]);
            maxY = Math.max(maxY, ys[i]);
        }
        // Upright at location (10, 20), 40 wide and 15 high, the anchor (10, 35) gives the box
        // (10, 20, 40, 15), back at the location.
        return new Box(b.getAnchorX() + minX, b.getAnchorY() + minY, maxX - minX, maxY - minY);
    }

    /** Sizes the label to its text and icon through its painter. */
    public void measure(FontRenderContext context) {
        painter.measure(this, context);
        // Cleared only after the painter measured, so a failed measure leaves the label marked.
        invalid = false;
    }

    /** Paints the label's box and content into the given rectangle. */
    public void paintText(Graphics2D g, double x, double y, double width, double height) {
        // The box is painted first, so the text lies on top of it.
        painter.paintBox(this, g, x, y, width, height);
        painter.paintText(this, g, x, y, width, height);
    }

    /** Paints the label at its box, measuring it first when it changed. */
    public void paint(Graphics2D g) {
        // Measured with the drawing's own render context, so the sizes match what is painted.
        if (invalid) {
            measure(g.getFontRenderContext());
        }
        painter.paintWithShadow(this, g);
    }

    static FontRenderContext defaultRenderContext() {
        // For measuring outside painting: no transform, antialiased, without fractional metrics.
        return new FontRenderContext(new AffineTransform(), true, false);
    }
}
