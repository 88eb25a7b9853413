package app.diagram;

import app.reflect.LayoutNodeRef;

/**
 * The details of a node beyond its place in the order; a node has none to work out.
 */
final class NodeDetailTask implements IncrementalTask {

    private final HierarchyTraversal owner;
    private final LayoutNodeRef node;

    NodeDetailTask(HierarchyTraversal owner, LayoutNodeRef node) {
        this.owner = owner;
        this.node = node;
    }

    public boolean advance() {
        // Finishes on its first step, so step drops it at once.
        return true;
    }
}
