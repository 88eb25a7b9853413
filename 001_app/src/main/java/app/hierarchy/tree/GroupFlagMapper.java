package app.hierarchy.tree;

import app.reflect.LayoutNodeRef;
import app.util.DataProviderAdapter;

/**
 * Maps a node to whether it is a group node.
 */
class GroupFlagMapper extends DataProviderAdapter {
    //~ Instance fields ----------------------------------------------------------------------------

    private final HierarchyManager manager;

    //~ Constructors -------------------------------------------------------------------------------

    /**
     * Creates a new GroupFlagMapper object.
     */
    GroupFlagMapper(HierarchyManager manager) {
        super();
        this.manager = manager;
    }

    //~ Methods ------------------------------------------------------------------------------------

    public boolean getBool(Object key) {
        // Keys must be LayoutNodeRef instances.
        return manager.isGroupNode(((LayoutNodeRef) key));
    }


    public Object get(Object node) {
        // Returns the shared Boolean constants, so get always agrees with getBool.
        return (manager.isGroupNode(((LayoutNodeRef) node))) ? Boolean.TRUE : Boolean.FALSE;
    }
}
