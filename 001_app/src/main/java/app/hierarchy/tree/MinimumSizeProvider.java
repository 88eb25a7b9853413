package app.hierarchy.tree;

import app.diagram.SelectionModel;
import app.diagram.SizeConstraints;
import app.reflect.LayoutNodeRef;
import app.util.DataProviderAdapter;

/**
 * The minimum size of each node of a graph, or null for a node whose frame sets none.
 */
final class MinimumSizeProvider extends DataProviderAdapter {
    private final SelectionModel graph;

    MinimumSizeProvider(SelectionModel graph) {
        this.graph = graph;
    }

    public Object get(Object node) {
        // A frame without size constraints yields null, not a zero size.
        SizeConstraints constraints = graph.getFrame((LayoutNodeRef) node).getSizeConstraints();
        return constraints == null ? null : constraints.getMinimumSize();
    }
}
