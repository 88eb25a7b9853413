package app.layout;

import app.reflect.Labeling;
import app.reflect.LayoutNodeRef;

/**
 * The room routes keep free around a node on each side (its halo), beyond the routing margin. A
 * layout model gives nodes halos through a labeling under HALO_KEY; a node without one has NONE.
 */
public final class GraphSolver {
    /** The key of the labeling that maps nodes to their halos. */
    public static final Object HALO_KEY = "app.layout.GraphSolver.HALO_KEY";

    /** No room on any side. */
    public static final GraphSolver NONE = new GraphSolver(0, 0, 0, 0);

    public final double top;
    public final double left;
    public final double bottom;
    public final double right;

    public GraphSolver(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /** Whether any node of the model may have a halo. */
    public static boolean requiresRouting(LayoutModel model) {
        // True once the labeling exists, even if it gives no node a halo.
        return model.getLabeling(HALO_KEY) != null;
    }

    /** The node's halo, NONE when it has none. */
    public static GraphSolver route(LayoutModel model, LayoutNodeRef node) {
        Labeling halos = model.getLabeling(HALO_KEY);
        // With no labeling there is no lookup, and the node gets NONE.
        Object halo = halos == null ? null : halos.get(node);
        // A missing value, or one of any other type, counts as no halo.
        return halo instanceof GraphSolver ? (GraphSolver) halo : NONE;
    }

    public boolean equals(Object other) {
        if (!(other instanceof GraphSolver)) {
            return false;
        }
        GraphSolver o = (GraphSolver) other;
        // Sides are compared with ==, so -0.0 and 0.0 match, while a NaN side never matches.
        return top == o.top && left == o.left && bottom == o.bottom && right == o.right;
    }

    public int hashCode() {
        // Combines the four sides with factor 31, top weighted most; int overflow wraps, which is
        // harmless for a hash.
        return Double.hashCode(top) * 31 * 31 * 31 + Double.hashCode(left) * 31 * 31
            + Double.hashCode(bottom) * 31 + Double.hashCode(right);
    }
}
