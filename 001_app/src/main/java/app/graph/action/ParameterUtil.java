package app.graph.action;

import app.parameter.ParameterHandler;

/**
 * Finishes a freshly built parameter handler.
 */
final class ParameterUtil {
    private ParameterUtil() {
    }

    /** Brings the enabled state of every constrained group in line with the current values. */
    static ParameterHandler configure(ParameterHandler params) {
        // Returns the same handler, so the call can wrap its construction.
        params.refresh();
        return params;
    }
}
