package app.layout;

/**
 * Places a layout's members by a mode (relax) and lets them go again (release, detach).
 */
public interface PassRelaxer {
    /**
     * Places the member by the mode. release and detach let it go again.
     */
    void relax(LayoutModel layout, LayoutMember member, LayoutMode mode);

    void release(LayoutModel layout, LayoutMember member);

    void detach(LayoutMember member);
}
