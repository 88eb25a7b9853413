package app.cluster.flow;

/**
 * Switches read by the routing loops; both off.
 */
final class Flags {
    /**
     * Static booleans start false.
     */
    static boolean enabled;
    static boolean stop;

    private Flags() {
    }
}
