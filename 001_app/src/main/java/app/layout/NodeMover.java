package app.layout;

import java.awt.geom.Rectangle2D;
import java.util.Set;

import app.diagram.Frame;
import app.diagram.SelectionModel;
import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;
import app.reflect.NodeCursor;

/**
 * Moves nodes of a drawable graph to a place.
 */
public final class NodeMover {
    private NodeMover() {
    }

    /** Puts the node's upper left corner at the point. */
    public static void moveNode(SelectionModel graph, LayoutNodeRef node, double x, double y) {
        graph.getRealizer(node).setLocation(x, y);
    }

    /** Puts the node at the position (LayoutModel.setPosition) and marks it used. */
    public static void moveTo(LayoutModel model, Set used, LayoutNodeRef node, CandidateSet group, double position) {
        // Spacing 0 keeps no room beyond the place itself.
        model.setPosition(node, position, 0.0);
        // Marked only after it has been placed. Marking a node twice leaves the set unchanged.
        used.add(node);
    }

    /** Moves the nodes together so that the upper left corner of their bounds is at the point. */
    public static void moveNodes(SelectionModel graph, NodeCursor nodes, double x, double y) {
        // The union is built in full before anything moves, because moving nodes would change the
        // bounds.
        Rectangle2D bounds = null;
        for (nodes.toFirst(); nodes.ok(); nodes.advance()) {
            Frame f = graph.getRealizer(nodes.current());
            Rectangle2D box = new Rectangle2D.Double(f.getX(), f.getY(), f.getWidth(), f.getHeight());
            bounds = bounds == null ? box : bounds.createUnion(box);
        }
        // An empty cursor leaves everything where it is.
        if (bounds == null) {
            return;
        }
        // toFirst rewinds the cursor for this second pass.
        for (nodes.toFirst(); nodes.ok(); nodes.advance()) {
            Frame f = graph.getRealizer(nodes.current());
            // Every node shifts by the same amount, so their relative places stay the same. Bounds
            // at (10, 20) and a target of (0, 0) move each node by (-10, -20).
            f.setLocation(f.getX() + x - bounds.getX(), f.getY() + y - bounds.getY());
        }
    }
}
