/*
 * Holds one edge with its graph so that an undo step can take the edge out and later put that same
 * edge object back.
 */
package app.diagram;

import app.reflect.CandidateSet;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

/**
 * An edge removed: undone by putting it back.
 */
final class EdgeRemoval implements ReversibleChange {
  private final GraphTracker owner;
  private final Hypergraph graph;
  private final CandidateSet subject;

  EdgeRemoval(GraphTracker owner, Hypergraph graph, CandidateSet subject) {
    this.owner = owner;
    this.graph = graph;
    this.subject = subject;
  }

  public void apply() {
    // apply and revert act on the same subject, so they can alternate for redo and undo.
    graph.removeEdge(subject);
  }

  public void revert() {
    graph.reinsertEdge(subject);
  }
}
