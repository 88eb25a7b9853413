package app.diagram;

import app.reflect.Labeling;
import app.util.DataProviderAdapter;

/**
 * Tells a router which edges to route: those whose mode is {@link LayoutKeys#MODE_ROUTED}.
 */
final class EdgeModeFilter extends DataProviderAdapter {
    private final RouterLayouter owner;
    private final Labeling modes;

    EdgeModeFilter(RouterLayouter owner, Labeling modes) {
        this.owner = owner;
        this.modes = modes;
    }

    public boolean getBool(Object edge) {
        // Without a mode labeling, no edge is routed.
        return modes != null && modes.get(edge) == LayoutKeys.MODE_ROUTED;
    }

    public Object get(Object edge) {
        // The boxed form of getBool, for callers that use the generic get.
        return Boolean.valueOf(getBool(edge));
    }
}
