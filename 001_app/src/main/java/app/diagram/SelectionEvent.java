package app.diagram;

import java.util.EventObject;

/**
 * The selection state of a node or an edge of a graph changed.
 */
public class SelectionEvent extends EventObject {
  private final Object subject;

  public SelectionEvent(SelectionModel graph, Object subject) {
    super(graph);
    this.subject = subject;
  }

  public SelectionModel getGraph() {
    return (SelectionModel) getSource();
  }

  /** The node or edge whose state changed. */
  public Object getSubject() {
    return subject;
  }

  public boolean isNodeSelection() {
    // Nodes and edges are told apart only by type; a subject of neither type answers false to both
    // tests.
    return subject instanceof app.reflect.LayoutNodeRef;
  }

  public boolean isEdgeSelection() {
    return subject instanceof app.reflect.CandidateSet;
  }
}
