package app.hierarchy.tree;

import app.diagram.SelectionModel;
import app.reflect.LayoutNodeRef;
import app.util.DataProviderAdapter;

/**
 * The insets of each group node of a graph, as its binder reads them.
 */
final class InsetsProvider extends DataProviderAdapter {
    private final ItemBinder binder;
    private final SelectionModel graph;

    InsetsProvider(ItemBinder binder, SelectionModel graph) {
        this.binder = binder;
        this.graph = graph;
    }

    public Object get(Object node) {
        // The binder's node bounds in this graph serve as the insets value.
        return binder.getNodeBounds(graph, (LayoutNodeRef) node);
    }
}
