package app.diagram;

import app.reflect.Labeling;
import app.reflect.CandidateSet;
import app.reflect.EdgeIterator;
import diagram.layout.LayoutTool;
import diagram.layout.Layouter;
import diagram.layout.routing.core.Router;

/**
 * Layout wrapper for a {@link Router} that registers an edge filter while
 * the router runs and afterwards updates the edges of the matching mode.
 */
class RouterLayouter implements Layouter {

    /** The wrapped router algorithm. */
    private final Router router;

    /**
     * Creates a new layout algorithm wrapping the given router.
     * @param router a router
     */
    RouterLayouter(final Router router) {
        this.router = router;
    }

    public boolean canLayout(final SelectionModel graph) {
        return true;
    }

    /**
     * The filter is visible to the router only while it runs and is removed before the edges are
     * updated.
     */
    public void doLayout(final SelectionModel graph) {
        // register the edge filter
        final Labeling nodeTypes = graph.getLabeling(LayoutKeys.EDGE_MODE_KEY);
        graph.addLabeling(LayoutKeys.AFFECTED_EDGES_KEY, new EdgeModeFilter(this, nodeTypes));
        // apply the router
        router.doLayout(graph);
        // unregister the edge filter
        graph.removeLabeling(LayoutKeys.AFFECTED_EDGES_KEY);
        // update the edges of the matching mode
        EdgeIterator nodes = graph.edges();
        while (nodes.ok()) {
            final CandidateSet node = nodes.edge();
            // Identity comparison against the mode constant; only edges marked as routed are
            // updated.
            if (nodeTypes.get(node) == LayoutKeys.MODE_ROUTED) {
                LayoutTool.updateEdge(graph, node);
            }
            nodes.advance();
        }
    }
}
