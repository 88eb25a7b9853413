package graphml.io;

public class WriterFactory implements WriterFactoryBase {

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

  public GraphmlWriter createGraphWriter(GraphmlWriter owner) {
  	GraphRootWriter root = new GraphRootWriter();

    GraphmlWriter nodeWriter = createNodeWriter(root);
    GraphmlWriter edgeWriter = createEdgeWriter(root);
    root.setEdgeWriter(edgeWriter);
    root.setNodeWriter(nodeWriter);
    
    return(root);
  }

  public GraphmlWriter createNodeWriter(GraphmlWriter owner) {
  	NodeGraphicsWriter graphicsWriter = new NodeGraphicsWriter();
    NodeRealizerSerializer labelWriter = new NodeRealizerSerializer();
    return(new NodeWriter(graphicsWriter, labelWriter));
  }

}
