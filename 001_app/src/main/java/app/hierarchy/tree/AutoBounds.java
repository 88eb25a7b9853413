package app.hierarchy.tree;

/**
 * Keeps a group node's bounds around its members while enabled.
 */
public interface AutoBounds {
    boolean isEnabled();

    /**
     * Turns keeping the bounds around the members on or off.
     */
    void setEnabled(boolean enabled);
}
