package app.reflect;

/**
 * A change of a graph: a node or edge made (0, 1), about to go and gone (2 and 3 for a node, 4 and
 * 5 for an edge), or the start and end of a batch of changes (12, 13).
 */
public class GraphEvent {
    /**
     * Reinsertion (6, 7) and edge change (9) are fired by reinsertNode, reinsertEdge and
     * changeEdge. A PRE removal comes while the element is still linked, its POST once it is gone
     * and the rest renumbered.
     */
    public static final byte NODE_CREATION = 0;
    public static final byte EDGE_CREATION = 1;
    public static final byte PRE_NODE_REMOVAL = 2;
    public static final byte POST_NODE_REMOVAL = 3;
    public static final byte PRE_EDGE_REMOVAL = 4;
    public static final byte POST_EDGE_REMOVAL = 5;
    public static final byte NODE_REINSERTION = 6;
    public static final byte EDGE_REINSERTION = 7;
    public static final byte EDGE_CHANGE = 9;
    public static final byte PRE_EVENT = 12;
    public static final byte POST_EVENT = 13;

    private final Hypergraph source;
    private final byte type;
    private final Object object;

    public GraphEvent(Hypergraph source, byte type, Object object) {
        this.source = source;
        this.type = type;
        this.object = object;
    }

    public Hypergraph getSource() {
        return source;
    }

    public byte getType() {
        return type;
    }

    /** The node or edge concerned, or null for a batch bracket. */
    public Object getObject() {
        return object;
    }
}
