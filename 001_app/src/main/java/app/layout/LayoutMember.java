package app.layout;

/**
 * A member placed by a layout, with what bounds its place.
 */
public interface LayoutMember {
    /**
     * The bounds a layout reads before choosing this member's place.
     */
    MemberBounds bounds();

    void setPosition(double x, double y);
}
