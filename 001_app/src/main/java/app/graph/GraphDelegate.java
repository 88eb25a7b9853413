package app.graph;

import app.hierarchy.tree.HierarchyManager;
import app.reflect.Hypergraph;

/**
 * Stands for a graph where a selection works on it: the graph and the hierarchy tree it belongs to.
 */
public class GraphDelegate {
    private final Hypergraph graph;

    public GraphDelegate(Hypergraph graph) {
        this.graph = graph;
    }

    public Hypergraph getGraph() {
        return graph;
    }

    /** The hierarchy the graph belongs to, or null. */
    public HierarchyManager getTree() {
        // Looked up on each call, so it follows whichever hierarchy the graph has at that moment.
        return HierarchyManager.getInstance(graph);
    }
}
