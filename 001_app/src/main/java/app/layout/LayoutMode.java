package app.layout;

/**
 * A side of a box (left, right, top, bottom), or how a node is placed: anchored to its position or
 * floating.
 */
public final class LayoutMode {
    /**
     * Only these six exist, because the constructor is private, so == compares modes.
     */
    public static final LayoutMode LEFT = new LayoutMode("left", true);
    public static final LayoutMode RIGHT = new LayoutMode("right", true);
    public static final LayoutMode TOP = new LayoutMode("top", false);
    public static final LayoutMode BOTTOM = new LayoutMode("bottom", false);
    /**
     * Anchored and floating count as not horizontal, like top and bottom.
     */
    public static final LayoutMode ANCHORED = new LayoutMode("anchored", false);
    public static final LayoutMode FLOATING = new LayoutMode("floating", false);

    private final String name;
    private final boolean horizontal;

    private LayoutMode(String name, boolean horizontal) {
        this.name = name;
        this.horizontal = horizontal;
    }

    /** True for the left and right sides, whose room runs along the x axis. */
    public boolean isHorizontal() {
        return horizontal;
    }

    /** The other side of the same axis; anchored and floating are each other's opposite. */
    public LayoutMode opposite() {
        // LEFT gives RIGHT and TOP gives BOTTOM, each the other way round too.
        if (this == LEFT || this == RIGHT) {
            return this == LEFT ? RIGHT : LEFT;
        }
        if (this == TOP || this == BOTTOM) {
            return this == TOP ? BOTTOM : TOP;
        }
        // Anchored and floating reach this line and swap.
        return this == ANCHORED ? FLOATING : ANCHORED;
    }

    public String toString() {
        return name;
    }
}
