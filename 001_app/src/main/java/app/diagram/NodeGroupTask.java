package app.diagram;

import app.reflect.LayoutNodeRef;

import java.util.List;

/**
 * The nodes taken up to a group node (or the last ones): the members of that group node are
 * walked next, before the nodes after it.
 */
final class NodeGroupTask implements IncrementalTask {

    private final HierarchyTraversal owner;
    private final List group;

    NodeGroupTask(HierarchyTraversal owner, List group) {
        this.owner = owner;
        this.group = group;
    }

    public boolean advance() {
        // The group must not be empty; an empty list throws IndexOutOfBoundsException.
        LayoutNodeRef last = (LayoutNodeRef) group.get(group.size() - 1);
        if (owner.hierarchy.isGroupNode(last)) {
            // Added to the owner's pending list, so the members are walked before the owner's
            // queued tasks and its walk.
            owner.pending.add(new HierarchyTraversal(owner, last));
        }
        return true;
    }
}
