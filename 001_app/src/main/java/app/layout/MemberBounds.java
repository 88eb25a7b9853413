package app.layout;

/**
 * What bounds a layout member's place: it is fixed, held at an edge's source or target, free, or
 * none of these (OTHER).
 */
public final class MemberBounds {
    public static final byte OTHER = 0;
    public static final byte FIXED = 1;
    public static final byte SOURCE = 2;
    public static final byte TARGET = 3;
    public static final byte FREE = 4;

    private final byte kind;

    public MemberBounds(byte kind) {
        this.kind = kind;
    }

    public boolean isFixed() {
        return kind == FIXED;
    }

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
