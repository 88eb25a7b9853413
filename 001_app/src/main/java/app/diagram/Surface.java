package app.diagram;

import java.awt.geom.Rectangle2D;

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
}
