package app.layout.pathing;

/**
 * A switch read by the path layout's loops; off.
 */
final class Flags {
    /**
     * Static and never set here, so it reads false until something assigns it.
     */
    static boolean active;

    private Flags() {
    }
}
