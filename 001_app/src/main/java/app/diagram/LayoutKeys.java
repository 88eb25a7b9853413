package app.diagram;

/**
 * Keys of the labelings a layout reads from its graph, and their values.
 */
final class LayoutKeys {
    /** Each edge's mode: {@link #MODE_ROUTED} for edges a router should route. */
    static final Object EDGE_MODE_KEY = "LayoutKeys.EDGE_MODE";
    /** Whether each edge is one the running router is to route. */
    static final Object AFFECTED_EDGES_KEY = "LayoutKeys.AFFECTED_EDGES";
    /**
     * The EDGE_MODE_KEY value that marks an edge a router should route.
     */
    static final Object MODE_ROUTED = "routed";

    /**
     * Not instantiated; it holds only constants.
     */
    private LayoutKeys() {
    }
}
