package app.diagram;

import app.reflect.Hypergraph;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Records the structure changes of a root graph, and of the graphs tracked with it, into an undo
 * controller (through a GraphEventDispatcher): nodes and edges made, removed, put back or given new
 * ends, subgraphs inserted or removed.
 */
class GraphTracker {
  private final Hypergraph root;
  /**
   * Weak keys, so a graph no longer reachable elsewhere drops out; the value is only a marker.
   */
  private final Map trackedGraphs = new WeakHashMap();
  /** The ends each edge had when last seen: made, put back or changed. */
  private final Map ends = new WeakHashMap();
  private final GraphEventDispatcher dispatcher;

  GraphTracker(Hypergraph root, UndoController undo) {
    this.root = root;
    dispatcher = new GraphEventDispatcher(this, undo);
    // The root is recorded from construction on; other graphs only once track is called.
    root.addGraphListener(dispatcher);
  }

  /** Records the changes of another graph too. */
  void track(Hypergraph graph) {
    // A second track of the same graph adds no second listener, so each change is recorded once.
    if (!trackedGraphs.containsKey(graph)) {
      trackedGraphs.put(graph, Boolean.TRUE);
      graph.addGraphListener(dispatcher);
    }
  }

  GraphEventDispatcher getDispatcher() {
    return dispatcher;
  }

  /** The ends the edge had when last seen, else the ones it has. */
  static app.reflect.LayoutNodeRef[] endsOf(GraphTracker tracker, app.reflect.CandidateSet edge) {
    app.reflect.LayoutNodeRef[] seen = (app.reflect.LayoutNodeRef[]) tracker.ends.get(edge);
    // An edge never seen gets a fresh array of its current ends on each call.
    return seen != null ? seen : new app.reflect.LayoutNodeRef[] {edge.getSource(), edge.getTarget()};
  }

  static void remember(GraphTracker tracker, app.reflect.CandidateSet edge) {
    // Call after a change of ends, so endsOf reports the new ones.
    tracker.ends.put(edge, new app.reflect.LayoutNodeRef[] {edge.getSource(), edge.getTarget()});
  }

  static Hypergraph rootGraph(GraphTracker tracker) {
    return tracker.root;
  }

  static Map trackedGraphs(GraphTracker tracker) {
    return tracker.trackedGraphs;
  }

  static void insert(Hypergraph graph, app.graph.Subgraph subgraph) {
    // Nodes go back before edges, so every reinserted edge finds its ends in the graph.
    for (Object node : subgraph.getNodes()) {
      graph.reinsertNode((app.reflect.LayoutNodeRef) node);
    }
    for (Object edge : subgraph.getEdges()) {
      graph.reinsertEdge((app.reflect.CandidateSet) edge);
    }
  }

  static void remove(Hypergraph graph, app.graph.Subgraph subgraph) {
    // Edges go before nodes, the reverse of insert, so each edge is removed while its ends are
    // still in the graph.
    for (Object edge : subgraph.getEdges()) {
      graph.removeEdge((app.reflect.CandidateSet) edge);
    }
    for (Object node : subgraph.getNodes()) {
      graph.removeNode((app.reflect.LayoutNodeRef) node);
    }
  }
}
