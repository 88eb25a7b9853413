package app.diagram;

import app.reflect.GraphEvent;
import app.reflect.GraphListener;
import app.reflect.Hypergraph;
import app.reflect.Labeling;

import java.util.HashSet;

/**
 * Notes the nodes a graph makes while it is tracked; its filter passes the edges between nodes
 * that were there before.
 */
class NewNodeTracker implements GraphListener {
  private final HashSet newNodes = new HashSet();

  NewNodeTracker(Hypergraph graph) {
    // Listening starts at construction; the tracker never removes itself.
    graph.addGraphListener(this);
  }

  public void onGraphEvent(GraphEvent event) {
    // Only creations are noted; a removed node stays in the set.
    if (event.getType() == GraphEvent.NODE_CREATION) {
      // A set, so a node reported twice is held once.
      newNodes.add(event.getObject());
    }
  }

  /** Tells of each edge whether neither end is new. */
  Labeling getNotNewFilter() {
    return new NotNewFilter(this, newNodes);
  }
}
