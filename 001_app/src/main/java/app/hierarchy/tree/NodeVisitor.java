package app.hierarchy.tree;

import app.reflect.LayoutNodeRef;

/**
 * Callback that receives one node per call.
 */
public interface NodeVisitor {
  /**
   * method that process, i.e., visits the node
   * @param node
   */
  public void visitNode(LayoutNodeRef node);
}
