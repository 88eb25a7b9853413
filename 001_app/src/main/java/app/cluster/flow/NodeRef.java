package app.cluster.flow;

import app.reflect.LayoutNodeRef;

/**
 * The key of an obstacle made by a layout node; detail tells which part of the node it stands
 * for, null for the whole node.
 */
final class NodeRef
  {
    NodeRef(LayoutNodeRef node, Object detail)
      {
        this.node = node;
        this.detail = detail;
      }

    /**
     * This static accessor hands out only the layout node; the detail has no accessor.
     */
    static LayoutNodeRef nodeOf(NodeRef ref)
      {
        return ref.node;
      }

    private final LayoutNodeRef node;
    private final Object detail;
  }
