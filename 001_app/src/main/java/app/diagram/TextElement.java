package app.diagram;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;

/**
 * A label: its text with the font, colours, icon and placement it is drawn with.
 */
public class TextElement {
    private String text = "";
    private Color fillColor;
    private Color lineColor;
    private Color textColor = Color.black;
    private int fontSize = 12;
    private int fontStyle = Font.PLAIN;
    private String fontName = "Dialog";
    private byte alignment = 1;
    private double rotationAngle;
    private String configuration;
    private double contentWidth;
    private double contentHeight;
    private byte autoSizePolicy;
    private Object userData;
    private boolean underlineText;
    private boolean visible = true;
    private Icon icon;
    private byte horizontalTextPosition = 2;
    private byte verticalTextPosition = 4;
    private byte iconTextGap = 4;
    private byte model;
    private byte position;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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
        return textColor;
    }

    public void setTextColor(Color color) {
        textColor = color;
    }

    public double getFontSize() {
        return fontSize;
    }

    public void setFontSize(int size) {
        fontSize = size;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int style) {
        fontStyle = style;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String name) {
        fontName = name;
    }

    public Font getFont() {
        return new Font(fontName, fontStyle, fontSize);
    }

    public byte getAlignment() {
        return alignment;
    }

    public void setAlignment(byte alignment) {
        this.alignment = alignment;
    }

    public double getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(double angle) {
        rotationAngle = angle;
    }

    public String getConfiguration() {
        return configuration;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public int getContentWidth() {
        return (int) contentWidth;
    }

    public int getContentHeight() {
        return (int) contentHeight;
    }

    public void setContentSize(double width, double height) {
        contentWidth = width;
        contentHeight = height;
    }

    public byte getAutoSizePolicy() {
        return autoSizePolicy;
    }

    public void setAutoSizePolicy(byte policy) {
        autoSizePolicy = policy;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object data) {
        userData = data;
    }

    public boolean isUnderlineText() {
        return underlineText;
    }

    public void setUnderlineText(boolean underline) {
        underlineText = underline;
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
    }

    public byte getHorizontalTextPosition() {
        return horizontalTextPosition;
    }

    public void setHorizontalTextPosition(byte position) {
        horizontalTextPosition = position;
    }

    public byte getVerticalTextPosition() {
        return verticalTextPosition;
    }

    public void setVerticalTextPosition(byte position) {
        verticalTextPosition = position;
    }

    public byte getIconTextGap() {
        return iconTextGap;
    }

    public void setIconTextGap(byte gap) {
        iconTextGap = gap;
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
}
