package app.diagram;

import app.reflect.CandidateSet;
import app.reflect.EdgeIterator;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;

/**
 * A graph seen as directed (a node reaches the targets of its outgoing edges) or undirected (a
 * node reaches the other end of each of its edges).
 */
public abstract class AbstractGraphView {
    private final Hypergraph graph;
    private final boolean directed;

    protected AbstractGraphView(Hypergraph graph, boolean directed) {
        this.graph = graph;
        this.directed = directed;
    }

    public Hypergraph getGraph() {
        return graph;
    }

    public boolean isDirected() {
        return directed;
    }

    /** The nodes the node reaches over one edge, once per edge. */
    public MemberList neighbors(LayoutNodeRef node) {
        MemberList result = new MemberList();
        // A directed view walks outgoing edges only, and an undirected one walks all of the node's
        // edges.
        for (EdgeIterator e = directed ? node.outgoingEdges() : node.edges(); e.ok(); e.advance()) {
            CandidateSet edge = e.edge();
            // A self-loop lists the node itself. Parallel edges list the same neighbour once for
            // each edge.
            result.add(edge.source() == node ? edge.target() : edge.source());
        }
        return result;
    }
}
