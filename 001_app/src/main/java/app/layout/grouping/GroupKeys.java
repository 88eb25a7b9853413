package app.layout.grouping;

/**
 * Keys under which a graph's group structure is registered for layout: which nodes are groups,
 * node and parent ids, group insets and minimum sizes.
 */
public final class GroupKeys {
    /**
     * Five distinct strings, so no two of these labelings can share a key.
     */
    public static final Object GROUP_KEY = "GroupKeys.GROUP";
    public static final Object NODE_ID_KEY = "GroupKeys.NODE_ID";
    public static final Object PARENT_ID_KEY = "GroupKeys.PARENT_ID";
    public static final Object INSETS_KEY = "GroupKeys.INSETS";
    public static final Object MINIMUM_SIZE_KEY = "GroupKeys.MINIMUM_SIZE";

    private GroupKeys() {
    }
}
