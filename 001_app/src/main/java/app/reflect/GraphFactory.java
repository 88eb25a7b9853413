package app.reflect;

/**
 * Makes the graphs, nodes and edges of a graph structure; the attribute is the factory's to use.
 */
public interface GraphFactory {
    Hypergraph createGraph(Object attribute);

    LayoutNodeRef createNode(Hypergraph graph, Object attribute);

    /**
     * The edge's ends are expected in the given graph, as Hypergraph.createEdge requires.
     */
    CandidateSet createEdge(Hypergraph graph, LayoutNodeRef source, LayoutNodeRef target, Object attribute);
}
