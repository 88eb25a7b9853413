package app.graph;

import app.reflect.CandidateSet;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

/**
 * Makes the graph, node or edge that stands for a given object, such as one read from a file or
 * one of another graph.
 */
public interface ElementFactory {
    Hypergraph createGraphFor(Object graphObject);

    /**
     * The node is made inside the given graph.
     */
    LayoutNodeRef createNodeFor(Hypergraph graph, Object nodeObject);

    /**
     * The edge runs from source to target in the given graph.
     */
    CandidateSet createEdgeFor(Hypergraph graph, LayoutNodeRef source, LayoutNodeRef target, Object edgeObject);
}
