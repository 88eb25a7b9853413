package diagram.layout;

import app.diagram.RealizerContext;
import app.diagram.SelectionModel;
import app.reflect.CandidateSet;

/**
 * Shows the outcome of a layout in the drawing.
 */
public final class LayoutTool {
    private LayoutTool() {
    }

    /** Computes the edge's path anew from its new bends and repaints the graph's views. */
    public static void updateEdge(SelectionModel graph, CandidateSet edge) {
        RealizerContext realizer = graph.getEdgeRealizer(edge);
        // Called for its effect of recomputing the path from the bends; the result is not used.
        realizer.getPath();
        // Repaints only after the path is rebuilt, so the views show the new course.
        realizer.repaint();
    }
}
