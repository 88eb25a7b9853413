package app.diagram;

import app.reflect.CandidateSet;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

/**
 * A node made or put back: undone by removing it, redone by putting it back.
 */
final class NodeCreation implements ReversibleChange {
  private final GraphTracker owner;
  private final Hypergraph graph;
  private final LayoutNodeRef subject;

  NodeCreation(GraphTracker owner, Hypergraph graph, LayoutNodeRef subject) {
    this.owner = owner;
    this.graph = graph;
    this.subject = subject;
  }

  /**
   * The node must have been removed first, normally by revert.
   */
  public void apply() {
    graph.reinsertNode(subject);
  }

  /**
   * apply puts this same node back afterwards.
   */
  public void revert() {
    graph.removeNode(subject);
  }
}
