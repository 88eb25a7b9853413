package app.layout.pathing;

/**
 * The graph a path layout pass works on, handed to its event handlers beside the model. It has no
 * members its callers read.
 */
final class LayoutGraph {
    /**
     * No fields, so instances differ only by identity.
     */
    LayoutGraph() {
    }
}
