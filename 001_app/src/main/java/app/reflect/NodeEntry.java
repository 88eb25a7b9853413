package app.reflect;

/**
 * An entry that stands for a node, such as one of a list being sorted.
 */
public interface NodeEntry {
    /**
     * The node this entry stands for.
     */
    LayoutNodeRef getNode();
}
