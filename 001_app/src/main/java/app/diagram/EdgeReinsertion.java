package app.diagram;

import app.reflect.CandidateSet;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

/**
 * An edge put back: undone by removing it again.
 */
final class EdgeReinsertion implements ReversibleChange {
  private final GraphTracker owner;
  private final Hypergraph graph;
  private final CandidateSet subject;

  EdgeReinsertion(GraphTracker owner, Hypergraph graph, CandidateSet subject) {
    this.owner = owner;
    this.graph = graph;
    this.subject = subject;
    GraphTracker.remember(owner, subject);
  }

  public void apply() {
    graph.reinsertEdge(subject);
  }

  public void revert() {
    graph.removeEdge(subject);
  }
}
