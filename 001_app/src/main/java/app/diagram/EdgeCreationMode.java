package app.diagram;

import app.reflect.LayoutNodeRef;

/**
 * The mode that draws a new edge from a node; an edge may start at any node.
 */
class EdgeCreationMode extends ViewMode {
  boolean acceptSourceNode(LayoutNodeRef node, double x, double y) {
    // Any non-null node may be a source; the position is not used.
    return node != null;
  }
}
