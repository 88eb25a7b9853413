package app.diagram;

import app.reflect.LayoutNodeRef;

/**
 * What a view shows at a point: the nodes whose boxes hold it, topmost first.
 */
class HitInfo {
  private final LayoutNodeRef node;

  HitInfo(GraphView view, double x, double y) {
    NodeQuery query = view.query(x, y, 1, true);
    // Keeps only the first node the query yields; null when no node holds the point.
    node = query.hasNodes() ? (LayoutNodeRef) query.nodeIterator().current() : null;
  }

  boolean hasHitNodes() {
    return node != null;
  }

  /** The topmost node hit, or null. */
  LayoutNodeRef getHitNode() {
    return node;
  }
}
