package app.diagram;

import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;

/**
 * Told of the steps of a breadth-first traversal: each depth begins and ends, each edge reached
 * is recorded, each edge to an unseen node links it.
 */
public interface TraversalVisitor {
  void beginStep(int step);

  /** False stops the traversal after this step. */
  boolean endStep(int step);

  /**
   * Called for every edge reached at this depth, also when its target is already known.
   */
  void recordPending(LayoutNodeRef source, CandidateSet edge, LayoutNodeRef target, int depth);

  /** False keeps the target from being visited further. */
  boolean linkNodes(LayoutNodeRef source, CandidateSet edge, LayoutNodeRef target, int depth);

  /**
   * Adds a node found by the traversal.
   */
  void addNode(LayoutNodeRef node);
}
