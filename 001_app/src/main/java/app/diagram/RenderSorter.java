package app.diagram;

import java.util.ArrayList;

import app.hierarchy.tree.HierarchyManager;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

/**
 * The order nodes are painted in: group nodes before their members, so members show on top.
 */
final class RenderSorter {
    private RenderSorter() {
    }

    static ArrayList renderOrder(Hypergraph graph) {
        ArrayList order = new ArrayList();
        HierarchyManager manager = HierarchyManager.getInstance(graph);
        // Without a hierarchy there are no groups, so the graph's own node order is used.
        if (manager == null) {
            for (LayoutNodeRef node : graph.nodeArray()) {
                order.add(node);
            }
        } else {
            // The collector fills order as the hierarchy is walked, each group before its members.
            manager.traverse(graph, new RenderOrderCollector(null, order));
        }
        return order;
    }
}
