package app.hierarchy.tree;

import app.reflect.LayoutNodeRef;

/**
 * Data specialization of HierarchyManager for inter-edge specific information needed by algorithms.
 */
public interface InterEdgeData {
    /** Data key for the source port the inter-edge is to be attached to. */
    public static final String SOURCE_PORT = "HierarchyManager.InterEdgeData.SOURCE_PORT";

    /** Data key for the target port the inter-edge is to be attached to. */
    public static final String TARGET_PORT = "HierarchyManager.InterEdgeData.TARGET_PORT";

    /** The source node of this inter-edge. */
    public LayoutNodeRef getSource();

    /** The target node of this inter-edge. */
    public LayoutNodeRef getTarget();

    /**
     * Returns the data associated with the specified key.
     *
     * @param key the data key
     */
  public Object getData(String key);

  /** 
   * Looks up data for the specified key.
   *
   * @param key the data key
   */
  public Object findData(String key);

  /**
   * Attaches information to this inter-edge.
   * 
   * @param key   the data key
   * @param data  any information
   */
  public Object setData(String key, Object data);

  
}
