/*
 * apply inserts the subject subgraph into the hypergraph through GraphTracker and revert removes
 * it again, so the change can be redone after an undo.
 */
package app.diagram;

import app.reflect.CandidateSet;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

/**
 * A subgraph inserted: undone by removing its edges and nodes.
 */
final class SubgraphInsertion implements ReversibleChange {
  private final GraphTracker owner;
  private final Hypergraph graph;
  private final app.graph.Subgraph subject;

  SubgraphInsertion(GraphTracker owner, Hypergraph graph, app.graph.Subgraph subject) {
    this.owner = owner;
    this.graph = graph;
    this.subject = subject;
  }

  public void apply() {
    GraphTracker.insert(graph, subject);
  }

  /**
   * Works on the same graph and subgraph as apply, both given at construction.
   */
  public void revert() {
    GraphTracker.remove(graph, subject);
  }
}
