package app.hierarchy.tree;

import app.reflect.LayoutNodeRef;

import java.util.Comparator;

/**
 * Orders nodes by kind: folder nodes, then group nodes, then normal nodes, as their hierarchy
 * tells.
 */
class TypeComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        // A null manager makes rank look up each node's own hierarchy, so nodes of different
        // graphs still compare. A folder against a normal node gives -1.
        return Integer.compare(rank(null, o1), rank(null, o2));
    }

    /** 0 for a folder, 1 for a group, 2 otherwise; a null manager is looked up from the node. */
    static int rank(HierarchyManager manager, Object o) {
        // Objects that are not nodes, and nodes whose graph has no hierarchy, rank 2 beside normal
        // nodes.
        if (!(o instanceof LayoutNodeRef)) {
            return 2;
        }
        LayoutNodeRef node = (LayoutNodeRef) o;
        HierarchyManager m = manager != null ? manager : HierarchyManager.getInstance(node.getGraph());
        if (m == null) {
            return 2;
        }
        return m.isFolderNode(node) ? 0 : m.isGroupNode(node) ? 1 : 2;
    }
}
