package app.layout.pathing;

/**
 * A scope a path layout pass enters and leaves, handed to its event handlers. It has no members its
 * callers read.
 */
final class LayoutScope {
    /**
     * No fields, so instances differ only by identity.
     */
    LayoutScope() {
    }
}
