package B.partition;

/**
 * Switches off the diagnostic branches of this package's loops; they stay off.
 */
final class Flags {
    /**
     * A static boolean starts false.
     */
    static boolean enabled;

    private Flags() {
    }
}
