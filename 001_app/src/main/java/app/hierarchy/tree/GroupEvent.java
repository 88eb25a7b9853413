package app.hierarchy.tree;

import app.reflect.Hypergraph;

/**
 * A hierarchy event told for a graph: the graph stands where a move's parent stands, so paths are
 * built to it.
 */
class GroupEvent extends HierarchyEvent {
    GroupEvent(HierarchyManager source, byte type, Hypergraph graph, Object data) {
        // The arguments are reordered: the graph becomes the event's parent and data stays as
        // given.
        super(source, type, data, graph);
    }
}
