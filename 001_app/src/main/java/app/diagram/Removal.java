package app.diagram;

import app.graph.Subgraph;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

/**
 * A node or a subgraph removed: undone by putting it back (a removed node's edges are removals of
 * their own, recorded before it).
 */
final class Removal implements ReversibleChange {
  private final GraphTracker owner;
  private final Hypergraph graph;
  private final LayoutNodeRef node;
  /**
   * Exactly one of node and subgraph is set, depending on the constructor; apply and revert branch
   * on node.
   */
  private final Subgraph subgraph;

  Removal(GraphTracker owner, Hypergraph graph, LayoutNodeRef node) {
    this.owner = owner;
    this.graph = graph;
    this.node = node;
    this.subgraph = null;
  }

  Removal(GraphTracker owner, Hypergraph graph, Subgraph subgraph) {
    this.owner = owner;
    this.graph = graph;
    this.node = null;
    this.subgraph = subgraph;
  }

  public void apply() {
    if (node != null) {
      graph.removeNode(node);
    } else {
      GraphTracker.remove(graph, subgraph);
    }
  }

  public void revert() {
    if (node != null) {
      // Puts back the node object that was removed, which its edges' own removals need before they
      // are reverted.
      graph.reinsertNode(node);
    } else {
      GraphTracker.insert(graph, subgraph);
    }
  }
}
