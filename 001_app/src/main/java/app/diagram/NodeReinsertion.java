package app.diagram;

import app.reflect.CandidateSet;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

/**
 * A node put back: undone by removing it again.
 */
final class NodeReinsertion implements ReversibleChange {
  private final GraphTracker owner;
  private final Hypergraph graph;
  private final LayoutNodeRef subject;

  NodeReinsertion(GraphTracker owner, Hypergraph graph, LayoutNodeRef subject) {
    this.owner = owner;
    this.graph = graph;
    this.subject = subject;
  }

  public void apply() {
    graph.reinsertNode(subject);
  }

  public void revert() {
    graph.removeNode(subject);
  }
}
