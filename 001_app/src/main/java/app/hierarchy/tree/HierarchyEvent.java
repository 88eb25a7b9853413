package app.hierarchy.tree;

import java.util.EventObject;

/**
 * A change of a graph hierarchy: its type, the node or node list concerned, and for a move the
 * former parent.
 */
public class HierarchyEvent extends EventObject {
    private final byte type;
    private final Object data;
    private final Object parent;

    /**
     * For a move (type 3), parent is the former parent node, null for top level; the other events
     * fired pass null.
     */
    public HierarchyEvent(HierarchyManager source, byte type, Object data, Object parent) {
        super(source);
        this.type = type;
        this.data = data;
        this.parent = parent;
    }

    public byte getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public Object getParent() {
        return parent;
    }
}
