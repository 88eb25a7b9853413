package app.diagram;

import app.reflect.CandidateSet;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

/**
 * An edge given new ends: undone by giving it back the ends it had before (as its tracker last saw
 * them), redone by giving it the new ones again.
 */
final class EdgeChange implements ReversibleChange {
  private final GraphTracker owner;
  private final Hypergraph graph;
  private final CandidateSet edge;
  private final LayoutNodeRef oldSource;
  private final LayoutNodeRef oldTarget;
  private final LayoutNodeRef newSource;
  private final LayoutNodeRef newTarget;

  EdgeChange(GraphTracker owner, Hypergraph graph, CandidateSet edge) {
    this.owner = owner;
    this.graph = graph;
    this.edge = edge;
    // The edge already has its new ends when this change is made, so the old ends come from what
    // the tracker last recorded.
    LayoutNodeRef[] ends = GraphTracker.endsOf(owner, edge);
    oldSource = ends[0];
    oldTarget = ends[1];
    newSource = edge.getSource();
    newTarget = edge.getTarget();
    // Updates the tracker's record, so the next change to this edge starts from these ends.
    GraphTracker.remember(owner, edge);
  }

  public void apply() {
    graph.changeEdge(edge, newSource, newTarget);
  }

  public void revert() {
    graph.changeEdge(edge, oldSource, oldTarget);
  }
}
