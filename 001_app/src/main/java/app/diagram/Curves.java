package app.diagram;

import app.util.Curve;

/**
 * Timing curves that map the share of time to the share of the way. The class has only static
 * members.
 */
final class Curves {
    /** Even pace: the way goes with the time. */
    static final Curve DEFAULT = t -> t;

    private Curves() {
    }
}
