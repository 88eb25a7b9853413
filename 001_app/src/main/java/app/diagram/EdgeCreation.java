package app.diagram;

import app.reflect.CandidateSet;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

/**
 * An edge made or put back: undone by removing it, redone by putting it back.
 */
final class EdgeCreation implements ReversibleChange {
  private final GraphTracker owner;
  private final Hypergraph graph;
  private final CandidateSet subject;

  EdgeCreation(GraphTracker owner, Hypergraph graph, CandidateSet subject) {
    this.owner = owner;
    this.graph = graph;
    this.subject = subject;
    // Registers the edge with the tracker when the change is made.
    GraphTracker.remember(owner, subject);
  }

  public void apply() {
    // Redo puts back the very edge object that revert removed.
    graph.reinsertEdge(subject);
  }

  public void revert() {
    graph.removeEdge(subject);
  }
}
