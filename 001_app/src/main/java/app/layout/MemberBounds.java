package app.layout;

/**
 * What bounds a layout member's place: it is fixed, held at an edge's source or target, free, or
 * none of these (OTHER); and along which axes it is bounded, with its extent there.
 */
public final class MemberBounds {
    /**
     * Kind codes 0 to 4. A code outside them answers false to every test, just like OTHER.
     */
    public static final byte OTHER = 0;
    public static final byte FIXED = 1;
    public static final byte SOURCE = 2;
    public static final byte TARGET = 3;
    public static final byte FREE = 4;

    private final byte kind;
    private final boolean horizontal;
    private final boolean vertical;
    private final double extent;

    public MemberBounds(byte kind) {
        // Bounded on neither axis, with extent 0.
        this(kind, false, false, 0.0);
    }

    /**
     * The extent is kept as given. Nothing here links it to the axis flags.
     */
    public MemberBounds(byte kind, boolean horizontal, boolean vertical, double extent) {
        this.kind = kind;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.extent = extent;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public boolean isVertical() {
        return vertical;
    }

    public double extent() {
        return extent;
    }

    public boolean isFixed() {
        return kind == FIXED;
    }

    /**
     * SOURCE and TARGET are separate kinds, so a member never answers true to both.
     */
    public boolean isSource() {
        return kind == SOURCE;
    }

    public boolean isTarget() {
        return kind == TARGET;
    }

    public boolean isFree() {
        return kind == FREE;
    }
}
