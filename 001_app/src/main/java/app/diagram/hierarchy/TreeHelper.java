package app.diagram.hierarchy;

import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;
import app.reflect.NodeCursor;

import java.util.HashMap;
import java.util.Map;

/**
 * A graph hierarchy (TreeAccess) that also groups nodes: each node may have a group node.
 */
public class TreeHelper extends TreeAccess {
    private final Map groups = new HashMap();

    public TreeHelper(Hypergraph root) {
        super(root);
    }

    /** The grouping hierarchy of the graph, or null. */
    public static TreeHelper forGraph(Hypergraph graph) {
        TreeAccess manager = TreeAccess.forGraph(graph);
        return manager instanceof TreeHelper ? (TreeHelper) manager : null;
    }

    /** Puts the nodes into the group; a null group makes them top-level. */
    public void assign(MemberList members, LayoutNodeRef group) {
        for (NodeCursor c = members.cursor(); c.hasNext(); c.advance()) {
            if (group == null) {
                groups.remove(c.current());
            } else {
                groups.put(c.current(), group);
            }
        }
    }

    public LayoutNodeRef getGroup(LayoutNodeRef node) {
        return (LayoutNodeRef) groups.get(node);
    }
}
