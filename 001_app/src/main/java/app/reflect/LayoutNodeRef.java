package app.reflect;

/**
 * A node of a Hypergraph. It keeps its outgoing and incoming edges in two linked chains.
 */
public class LayoutNodeRef {
    Hypergraph graph;
    int index;
    ListCell cell;
    CandidateSet firstOut;
    CandidateSet lastOut;
    CandidateSet firstIn;
    CandidateSet lastIn;
    int outDegree;
    int inDegree;
    CandidateSet group;

    protected LayoutNodeRef(Hypergraph graph) {
        this.graph = graph;
    }

    /** The graph holding the node, or null once it is removed. */
    public Hypergraph getGraph() {
        return graph;
    }

    public Hypergraph getHypergraph() {
        return graph;
    }

    public int index() {
        return index;
    }

    public int getId() {
        return index;
    }

    /** The edge whose path the node stands on, or null for a node of its own. */
    public CandidateSet group() {
        return group;
    }

    public void setGroup(CandidateSet group) {
        this.group = group;
    }

    public int degree() {
        return outDegree + inDegree;
    }

    public int inDegree() {
        return inDegree;
    }

    public int outDegree() {
        return outDegree;
    }

    /** First outgoing edge; CandidateSet.nextEdge() walks the rest. */
    public CandidateSet firstEdge() {
        return firstOut;
    }

    public CandidateSet firstOutEdge() {
        return firstOut;
    }

    public CandidateSet lastOutEdge() {
        return lastOut;
    }

    public CandidateSet firstInEdge() {
        return firstIn;
    }

    public CandidateSet lastInEdge() {
        return lastIn;
    }

    /** All edges at the node: outgoing first, then incoming. A self-loop appears twice. */
    public EdgeIterator edgeIterator() {
        CandidateList list = new CandidateList();
        for (CandidateSet e = firstOut; e != null; e = e.nextOut) {
            list.add(e);
        }
        for (CandidateSet e = firstIn; e != null; e = e.nextIn) {
            list.add(e);
        }
        return new EdgeIterator(list);
    }

    public EdgeIterator edges() {
        return edgeIterator();
    }

    public EdgeIterator outgoingEdges() {
        CandidateList list = new CandidateList();
        for (CandidateSet e = firstOut; e != null; e = e.nextOut) {
            list.add(e);
        }
        return new EdgeIterator(list);
    }

    public EdgeIterator incomingEdges() {
        CandidateList list = new CandidateList();
        for (CandidateSet e = firstIn; e != null; e = e.nextIn) {
            list.add(e);
        }
        return new EdgeIterator(list);
    }

    /** An edge between this node and the other one in either direction, or null. */
    public CandidateSet findEdge(LayoutNodeRef other) {
        for (CandidateSet e = firstOut; e != null; e = e.nextOut) {
            if (e.target == other) {
                return e;
            }
        }
        for (CandidateSet e = firstIn; e != null; e = e.nextIn) {
            if (e.source == other) {
                return e;
            }
        }
        return null;
    }

    /** The edge from this node to the other one, or null. */
    public CandidateSet getEdge(LayoutNodeRef other) {
        for (CandidateSet e = firstOut; e != null; e = e.nextOut) {
            if (e.target == other) {
                return e;
            }
        }
        return null;
    }

    public String toString() {
        return "node " + index;
    }
}
