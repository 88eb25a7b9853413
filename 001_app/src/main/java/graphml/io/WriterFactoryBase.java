package graphml.io;

/**
 * Makes the writers for a document, its graph, its nodes and its edges.
 */
public interface WriterFactoryBase {
    GraphmlWriter createRootWriter();

    /**
     * Each nested writer gets the writer it sits in as its owner.
     */
    GraphmlWriter createGraphWriter(GraphmlWriter owner);

    GraphmlWriter createNodeWriter(GraphmlWriter owner);

    GraphmlWriter createEdgeWriter(GraphmlWriter owner);
}
