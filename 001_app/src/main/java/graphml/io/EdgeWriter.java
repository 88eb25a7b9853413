/*
 * Writes a graph's hierarchy extras. When the graph has a HierarchyManager, it writes a hierarchic
 * flag and collects an EdgeReference for each edge that has real ends, with both ends given as
 * colon-separated id paths relative to this graph. The optional graphics writer then writes the
 * graph itself. The optional inter-edge writer then emits one interedge element per collected
 * reference. The interedges list is reused and cleared on every write, so getInteredges reflects
 * only the most recent call.
 */
package graphml.io;

import app.diagram.Route;
import app.hierarchy.tree.HierarchyManager;
import app.reflect.EdgeIterator;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EdgeWriter implements GraphmlWriter {

  private EdgeWriter parent;
  private GraphmlWriter graphicsWriter;
  private GraphmlWriter interedgeWriter;
  private List interedges;
  
  public EdgeWriter(EdgeWriter parent) {
    this(null, null, parent);
  }
  
  public EdgeWriter(GraphmlWriter edgeGraphics, GraphmlWriter interEdgeGraphics, EdgeWriter parent) {
    this.parent = parent;
    graphicsWriter = edgeGraphics;
    interedgeWriter = interEdgeGraphics;
    interedges = new ArrayList(20);
  }

  public void write(Object x, XmlWriter out) throws IOException {
    
    interedges.clear();
    
    Route graph = (Route)x;

    HierarchyManager tree = HierarchyManager.getInstance(graph);
    if (tree != null) {
      out.writeInt("hierarchic", 1);
      // the inter-edges this graph's edges stand for, their ends by path from this graph
      for (EdgeIterator it = ((Hypergraph)graph).edges(); it.hasNext(); it.advance()) {
        LayoutNodeRef[] ends = tree.getRealEnds(it.current());
        // Edges for which getRealEnds returns null stay out of the inter-edge list.
        if (ends != null)
          interedges.add(new EdgeReference(buildPathKey((Hypergraph)graph, ends[0], tree),
              buildPathKey((Hypergraph)graph, ends[1], tree), it.current().index()));
      }
    }
    
    if (graphicsWriter != null)
      graphicsWriter.write(graph, out);

    if (interedgeWriter != null) {
      for (Iterator it = interedges.iterator(); it.hasNext(); ) {
        out.beginElement("interedge");
        EdgeReference ref = (EdgeReference)it.next();
        interedgeWriter.write(ref, out);
        out.endElement();
      }
    }
  
  }

  public GraphmlWriter getInteredgeWriter() {
    return interedgeWriter;
  }

  public void setInteredgeWriter(GraphmlWriter c) {
    interedgeWriter = c;
  }

  public List getInteredges() {
    return interedges;
  }

  /**
   * Starts from the node's own id. While the current graph is not the target graph, it prepends
   * the id of the anchor node that owns that graph and moves up to the anchor's graph. Example:
   * node 9 sits in a graph anchored by node 5, whose graph is anchored by node 2 in the target,
   * giving "2:5:9". The node must lie in the target graph or in a graph nested below it.
   */
  public String buildPathKey(Hypergraph graph, LayoutNodeRef node, HierarchyManager tree) {
    Hypergraph g = node.getHypergraph();
    String key = Integer.toString(node.getId());

    while (g != graph) {
      LayoutNodeRef p = tree.getAnchorNode(g);
      key = Integer.toString(p.getId()) + ":" + key;
      g = p.getGraph();
    }
    
    return key;
  }

  public GraphmlWriter getGraphicsWriter() {
    return graphicsWriter;
  }

  public void setGraphicsWriter(GraphmlWriter c) {
    graphicsWriter = c;
  }

}
