package app.diagram;

import app.reflect.LayoutNodeRef;

/**
 * Renders a node: it takes its place in the traversal's order.
 */
final class NodeRendererTask implements IncrementalTask {

    private final HierarchyTraversal owner;
    private final LayoutNodeRef node;

    NodeRendererTask(HierarchyTraversal owner, LayoutNodeRef node) {
        this.owner = owner;
        this.node = node;
    }

    /**
     * Each call appends the node to the owner's order and always returns true.
     */
    public boolean advance() {
        owner.order.add(node);
        return true;
    }
}
