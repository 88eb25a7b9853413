package app.layout.pathing;

/**
 * An edge of a path layout pass, as its visitors and event handlers get it. It has no members its
 * callers read.
 */
final class LayoutEdge {
    /**
     * No fields, so instances differ only by identity.
     */
    LayoutEdge() {
    }
}
