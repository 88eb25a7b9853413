package app.reflect;

/**
 * A directed edge of a Hypergraph between a source and a target node.
 */
public class CandidateSet {
    /**
     * Set by Hypergraph: graph is null while the edge is out of a graph, and index is its place in
     * the graph's edge list, renumbered on each removal.
     */
    Hypergraph graph;
    int index;
    ListCell cell;
    /**
     * The ends survive removal, which is how reinsertEdge finds them.
     */
    LayoutNodeRef source;
    LayoutNodeRef target;
    /**
     * Links of the source's outgoing and the target's incoming lists; all null while the edge is
     * out of a graph.
     */
    CandidateSet nextOut;
    CandidateSet prevOut;
    CandidateSet nextIn;
    CandidateSet prevIn;
    /**
     * Hypergraph never sets or clears it.
     */
    private boolean marked;

    protected CandidateSet(Hypergraph graph, LayoutNodeRef source, LayoutNodeRef target) {
        this.graph = graph;
        this.source = source;
        this.target = target;
    }

    /** The graph the edge is in, or null. */
    public Hypergraph getModel() {
        return getGraph();
    }

    /** Whether the edge is in a graph. */
    public boolean isComplete() {
        return getGraph() != null;
    }

    public Hypergraph getGraph() {
        return graph;
    }

    public int index() {
        return index;
    }

    public LayoutNodeRef source() {
        return source;
    }

    public LayoutNodeRef from() {
        return source;
    }

    public LayoutNodeRef getSource() {
        return source;
    }

    /** The first node of the edge's path: its source. */
    public LayoutNodeRef first() {
        return source;
    }

    /** The last node of the edge's path: its target. */
    public LayoutNodeRef last() {
        return target;
    }

    public LayoutNodeRef target() {
        return target;
    }

    public LayoutNodeRef to() {
        return target;
    }

    public LayoutNodeRef getTarget() {
        return target;
    }

    /** The end that is not the given node; for a self-loop the node itself. */
    public LayoutNodeRef opposite(LayoutNodeRef node) {
        // A node that is neither end gets the source back.
        return node == source ? target : source;
    }

    /** Whether an end of the edge stands on an edge's path (LayoutNodeRef.group). */
    public boolean isGrouped() {
        return source.group != null || target.group != null;
    }

    public boolean isSelfLoop() {
        return source == target;
    }

    /** Whether a walk over the graph has already taken the edge. */
    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /** The next outgoing edge of the source. */
    public CandidateSet nextEdge() {
        return nextOut;
    }

    public CandidateSet nextOutEdge() {
        return nextOut;
    }

    public CandidateSet prevOutEdge() {
        return prevOut;
    }

    /** The next incoming edge of the target. */
    public CandidateSet nextInEdge() {
        return nextIn;
    }

    public CandidateSet prevInEdge() {
        return prevIn;
    }

    public String toString() {
        return "edge " + index + " (" + source.index + "->" + target.index + ")";
    }
}
