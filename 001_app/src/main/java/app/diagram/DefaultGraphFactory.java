package app.diagram;

import app.reflect.CandidateSet;
import app.reflect.GraphFactory;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

public class DefaultGraphFactory implements GraphFactory {

  /**
   * Creates a default implementation of <CODE>Hypergraph</CODE>.
   *
   * @return a new <CODE>Hypergraph</CODE>
   */
  public Hypergraph createGraph(final Object attribute) {
    // The attribute is ignored; every call yields a new SelectionModel.
    return new SelectionModel();
  }

  /**
   * Creates a node in the hypergraph.
   *
   * @param zone the hypergraph to supply the node
   * @return a reference to the new node in the hypergraph.
   */
  public LayoutNodeRef createNode(final Hypergraph zone,
                                     final Object attribute) {
    // The zone creates the node itself; the attribute is unused.
    return zone.createNode();
  }

  /**
   * Creates a new edge in the hypergraph and returns the new
   * candidate set
   *
   * @param source the node where the edge starts
   * @param target the node where the edge ends
   * @param zone the hypergraph
   */
  public CandidateSet createEdge(final Hypergraph zone,
                           final LayoutNodeRef source,
                           final LayoutNodeRef target,
                           final Object attribute) {
    // Returns whatever the zone's createEdge returns; the attribute is unused.
    return zone.createEdge(source, target);
  }
}
