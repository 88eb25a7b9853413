package app.diagram;

import java.awt.geom.Rectangle2D;

import app.geom.Point;
import app.reflect.CandidateIterator;
import app.reflect.CandidateList;

/**
 * An edge label. It knows its bounds and whether it is selected.
 */
public class Surface extends TextElement {
    private final SelectionModel ownerGraph;
    private final Rectangle2D.Double bounds = new Rectangle2D.Double();
    private boolean selected;

    public Surface(SelectionModel ownerGraph) {
        this.ownerGraph = ownerGraph;
    }

    public SelectionModel getOwnerGraph() {
        return ownerGraph;
    }

    public void setBounds(double x, double y, double width, double height) {
        bounds.setRect(x, y, width, height);
    }

    /** Upper left corner of the label's bounds. */
    public Point getLocation() {
        return new Point(bounds.getX(), bounds.getY());
    }

    /** This label when the point lies inside it, else null. */
    public Object findLabelAt(double x, double y) {
        return bounds.contains(x, y) ? this : null;
    }

    public void select(Object label) {
        if (label == this) {
            selected = true;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    /** The edges the label belongs to: none, as no edge holds its labels here. */
    public CandidateIterator getSegments() {
        return new CandidateList().cursor();
    }
}
