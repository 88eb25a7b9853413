package app.graph;

import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;

import java.util.ArrayList;
import java.util.List;

/**
 * Nodes of a graph with edges between them, inserted into or removed from the graph together.
 */
public class Subgraph {
    private final List nodes;
    private final List edges;

    public Subgraph(List nodes, List edges) {
        // Copied, so later changes to the lists passed in do not reach the subgraph.
        this.nodes = new ArrayList(nodes);
        this.edges = new ArrayList(edges);
    }

    /** The nodes, each a LayoutNodeRef. */
    public List getNodes() {
        // The kept list itself is returned; changing it changes the subgraph.
        return nodes;
    }

    /** The edges, each a CandidateSet. */
    public List getEdges() {
        return edges;
    }
}
