/*
 * Assembles the tree of writers for a document. The root writer's serializer is a graph writer:
 * node and edge writers sit under a GraphRootWriter, and an EdgeWriter wraps that root to add
 * hierarchy data. The node writer recurses, building a fresh graph writer for each folder node's
 * inner graph, so the depth of nesting written follows the hierarchy itself.
 */
package graphml.io;

import app.hierarchy.tree.HierarchyManager;
import app.reflect.LayoutNodeRef;

import java.io.IOException;

public class WriterFactory implements WriterFactoryBase {

  /**
   * Each call builds new node-data and edge-data writers and joins them in a CompositeWriter.
   */
  public GraphmlWriter createEdgeWriter(GraphmlWriter owner) {
    NodeDataWriter nodeData = new NodeDataWriter();
    EdgeDataWriter edgeData = new EdgeDataWriter();

    return new CompositeWriter(nodeData, edgeData);
  }

  public GraphmlWriter createRootWriter() {
  	GraphMLDocumentWriter result = new GraphMLDocumentWriter();
    result.setSerializer(createGraphWriter(result));
    return(result);
  }

  /** The graph's body, wrapped by an EdgeWriter that marks a hierarchic graph and adds its inter-edges. */
  public GraphmlWriter createGraphWriter(GraphmlWriter owner) {
  	GraphRootWriter root = new GraphRootWriter();

    GraphmlWriter nodeWriter = createNodeWriter(root);
    GraphmlWriter edgeWriter = createEdgeWriter(root);
    root.setEdgeWriter(edgeWriter);
    root.setNodeWriter(nodeWriter);
    
    EdgeWriter hierarchic = new EdgeWriter(root, null, null);
    // Set after construction because the EdgeReferenceWriter takes the EdgeWriter it belongs to.
    hierarchic.setInteredgeWriter(new EdgeReferenceWriter(hierarchic));
    return(hierarchic);
  }

  /** A node's id, label, graphics and labels; a folder node's element also holds its inner graph. */
  public GraphmlWriter createNodeWriter(GraphmlWriter owner) {
  	NodeGraphicsWriter graphicsWriter = new NodeGraphicsWriter();
    NodeRealizerSerializer labelWriter = new NodeRealizerSerializer();
    GraphmlWriter contentWriter = new GraphmlWriter() {
      public void write(Object x, XmlWriter out) throws IOException {
        LayoutNodeRef node = (LayoutNodeRef)x;
        HierarchyManager tree = HierarchyManager.getInstance(node.getGraph());
        // Non-folder nodes, and nodes whose graph has no hierarchy manager, write no nested graph
        // element.
        if (tree != null && tree.isFolderNode(node)) {
          out.beginElement("graph");
          // A new graph writer per folder node gives each nested level its own EdgeWriter, and so
          // its own interedges list.
          createGraphWriter(owner).write(tree.getInnerGraph(node), out);
          out.endElement();
        }
      }
    };
    return(new CompositeWriter(new NodeWriter(graphicsWriter, labelWriter), contentWriter));
  }

}
