package app.hierarchy.tree;

/**
 * Told of each change of a graph hierarchy.
 */
public interface HierarchyListener {
    /**
     * Called directly from fire, once per event, in the order listeners were added.
     */
    void onChange(HierarchyEvent event);
}
