package app.diagram;

import app.geom.Point;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * How an edge is drawn: its colour, its bends and the points where it leaves and meets the
 * nodes, relative to their centres.
 */
public class RealizerContext {
    private Color color = Color.black;
    private boolean selected;
    private final ArrayList bends = new ArrayList();
    private Point sourcePoint = Point.ORIGIN;
    private Point targetPoint = Point.ORIGIN;

    public RealizerContext createCopy() {
        RealizerContext copy = new RealizerContext();
        copy.color = color;
        copy.bends.addAll(bends);
        copy.sourcePoint = sourcePoint;
        copy.targetPoint = targetPoint;
        return copy;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void addBend(double x, double y) {
        bends.add(new Point(x, y));
    }

    public List getBends() {
        return bends;
    }

    public void clearBends() {
        bends.clear();
    }

    public Point getSourcePoint() {
        return sourcePoint;
    }

    public void setSourcePoint(Point point) {
        sourcePoint = point;
    }

    public Point getTargetPoint() {
        return targetPoint;
    }

    public void setTargetPoint(Point point) {
        targetPoint = point;
    }
}
