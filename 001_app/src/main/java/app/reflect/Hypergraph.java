package app.reflect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A directed graph. Nodes and edges are numbered 0..count-1 in insertion order; the numbers close
 * up when an element is removed.
 */
public class Hypergraph {
    /** A switch read by some loops of the part; off. */
    public static boolean shortCircuit;

    /**
     * List order is index order; renumber keeps each element's index equal to its position.
     */
    private final CandidateList nodeList = new CandidateList();
    private final CandidateList edgeList = new CandidateList();
    private final List listeners = new ArrayList();
    private final List entries = new ArrayList();
    private final Map labelings = new HashMap();
    /** The elements' numbers by key (see key). */
    public final ElementIndex index = new ElementIndex(this);

    public Hypergraph() {
    }

    public LayoutNodeRef createNode() {
        return insertNode(newNodeObject());
    }

    public LayoutNodeRef addNode() {
        return createNode();
    }

    /** Makes the node object; subclasses may return their own kind. */
    protected LayoutNodeRef newNodeObject() {
        return new LayoutNodeRef(this);
    }

    protected LayoutNodeRef insertNode(LayoutNodeRef node) {
        node.graph = this;
        // The size before the add is the new last position, so no renumbering is needed; the cell
        // is the tail right after the add.
        node.index = nodeList.size();
        nodeList.add(node);
        node.cell = nodeList.tail();
        // Listeners hear of the node only once it is fully linked.
        fire(GraphEvent.NODE_CREATION, node);
        return node;
    }

    public CandidateSet createEdge(LayoutNodeRef source, LayoutNodeRef target) {
        // A removed end has a null graph and is refused like an end of another graph.
        if (source.graph != this || target.graph != this) {
            throw new IllegalArgumentException("end not in this graph");
        }
        CandidateSet edge = new CandidateSet(this, source, target);
        linkEdge(edge);
        fire(GraphEvent.EDGE_CREATION, edge);
        return edge;
    }

    public CandidateSet addEdge(LayoutNodeRef source, LayoutNodeRef target) {
        return createEdge(source, target);
    }

    public void removeEdge(CandidateSet edge) {
        // An edge not in this graph, or removed already, is left alone without events.
        if (edge.graph != this) {
            return;
        }
        // PRE comes while the edge is still linked and numbered; POST after its graph is null and
        // the rest renumbered.
        fire(GraphEvent.PRE_EDGE_REMOVAL, edge);
        unlinkEdge(edge);
        fire(GraphEvent.POST_EDGE_REMOVAL, edge);
    }

    /** Removes the node with all its edges. */
    public void removeNode(LayoutNodeRef node) {
        if (node.graph != this) {
            return;
        }
        fire(GraphEvent.PRE_NODE_REMOVAL, node);
        // Each removeEdge unlinks the current first edge, so the loops end; a self-loop goes in
        // the first loop and is gone from the in-list too.
        while (node.firstOut != null) {
            removeEdge(node.firstOut);
        }
        while (node.firstIn != null) {
            removeEdge(node.firstIn);
        }
        nodeList.removeCell(node.cell);
        node.cell = null;
        node.graph = null;
        // Renumbering is linear, so clear takes quadratic time. Example: removing node 1 of 0..3
        // makes the old 2 and 3 into 1 and 2.
        renumber(nodeList);
        fire(GraphEvent.POST_NODE_REMOVAL, node);
    }

    /** Removes every node with its edges. */
    public void clear() {
        // Walks a copy, as removeNode changes the node list.
        for (LayoutNodeRef node : nodeArray()) {
            removeNode(node);
        }
    }

    /** Registers values per element under a key, in place of any registered before. */
    public void addLabeling(Object key, Labeling labeling) {
        // Keys are told apart by equals and hashCode.
        labelings.put(key, labeling);
    }

    public Labeling getLabeling(Object key) {
        return (Labeling) labelings.get(key);
    }

    public void removeLabeling(Object key) {
        labelings.remove(key);
    }

    /** Registers a value with the graph under a key. */
    public void addEntry(MemberEntry entry) {
        entries.add(entry);
    }

    public Iterator entries() {
        return entries.iterator();
    }

    public void addGraphListener(GraphListener listener) {
        listeners.add(listener);
    }

    public void removeGraphListener(GraphListener listener) {
        listeners.remove(listener);
    }

    /** Lets go of something attached to the graph: a graph listener stops hearing of it. */
    public void detach(Object item) {
        // Removes by equals; an item that is not a listener leaves the graph as it was.
        listeners.remove(item);
    }

    /** Opens a batch of changes that listeners may treat as one. */
    public void firePreEvent() {
        fire(GraphEvent.PRE_EVENT, null);
    }

    public void firePostEvent() {
        fire(GraphEvent.POST_EVENT, null);
    }

    /** Puts the edge at the end of the edge list and of its ends' edge lists. */
    private void linkEdge(CandidateSet edge) {
        LayoutNodeRef source = edge.source;
        LayoutNodeRef target = edge.target;
        edge.graph = this;
        edge.index = edgeList.size();
        edgeList.add(edge);
        edge.cell = edgeList.tail();
        // Appends to the source's out-list and the target's in-list; a self-loop sits in both,
        // raising both degrees of its node.
        edge.prevOut = source.lastOut;
        if (source.lastOut == null) {
            source.firstOut = edge;
        } else {
            source.lastOut.nextOut = edge;
        }
        source.lastOut = edge;
        source.outDegree++;
        edge.prevIn = target.lastIn;
        if (target.lastIn == null) {
            target.firstIn = edge;
        } else {
            target.lastIn.nextIn = edge;
        }
        target.lastIn = edge;
        target.inDegree++;
    }

    /** Takes the edge out of the edge list and of its ends' edge lists. */
    private void unlinkEdge(CandidateSet edge) {
        LayoutNodeRef source = edge.source;
        LayoutNodeRef target = edge.target;
        if (edge.prevOut == null) {
            source.firstOut = edge.nextOut;
        } else {
            edge.prevOut.nextOut = edge.nextOut;
        }
        if (edge.nextOut == null) {
            source.lastOut = edge.prevOut;
        } else {
            edge.nextOut.prevOut = edge.prevOut;
        }
        source.outDegree--;
        if (edge.prevIn == null) {
            target.firstIn = edge.nextIn;
        } else {
            edge.prevIn.nextIn = edge.nextIn;
        }
        if (edge.nextIn == null) {
            target.lastIn = edge.prevIn;
        } else {
            edge.nextIn.prevIn = edge.prevIn;
        }
        target.inDegree--;
        // Links are cleared so a later linkEdge starts fresh; source and target stay for
        // reinsertEdge.
        edge.nextOut = edge.prevOut = edge.nextIn = edge.prevIn = null;
        edgeList.removeCell(edge.cell);
        edge.cell = null;
        edge.graph = null;
        renumber(edgeList);
    }

    /** Puts back a node removed from this graph, without edges. */
    public void reinsertNode(LayoutNodeRef node) {
        // A node still in any graph is ignored; its former edges are not restored.
        if (node.graph != null) {
            return;
        }
        node.graph = this;
        node.index = nodeList.size();
        nodeList.add(node);
        node.cell = nodeList.tail();
        fire(GraphEvent.NODE_REINSERTION, node);
    }

    /** Puts back an edge removed from this graph; both its ends must be in the graph. */
    public void reinsertEdge(CandidateSet edge) {
        // The ends must be back first, so reinsert nodes before their edges.
        if (edge.graph != null || edge.source.graph != this || edge.target.graph != this) {
            return;
        }
        linkEdge(edge);
        fire(GraphEvent.EDGE_REINSERTION, edge);
    }

    /** Gives the edge new ends in this graph. */
    public void changeEdge(CandidateSet edge, LayoutNodeRef source, LayoutNodeRef target) {
        if (edge.graph != this || source.graph != this || target.graph != this) {
            return;
        }
        // Unlinking and relinking move the edge to the end: with edges 0, 1, 2, changing edge 0
        // makes it 2 and the others 0 and 1. Only EDGE_CHANGE is fired.
        unlinkEdge(edge);
        edge.source = source;
        edge.target = target;
        linkEdge(edge);
        fire(GraphEvent.EDGE_CHANGE, edge);
    }

    private void fire(byte type, Object object) {
        // No event object is made when nobody listens.
        if (listeners.isEmpty()) {
            return;
        }
        GraphEvent event = new GraphEvent(this, type, object);
        // A copy of the listeners, so a listener may add or remove listeners; one added here hears
        // only later events.
        for (Object listener : listeners.toArray()) {
            ((GraphListener) listener).onGraphEvent(event);
        }
    }

    private static void renumber(CandidateList list) {
        int i = 0;
        // Both lists share this loop; each element is told apart by its type.
        for (ListCell c = list.head(); c != null; c = c.next()) {
            Object value = c.value();
            if (value instanceof LayoutNodeRef) {
                ((LayoutNodeRef) value).index = i++;
            } else {
                ((CandidateSet) value).index = i++;
            }
        }
    }

    public boolean contains(LayoutNodeRef node) {
        return node.graph == this;
    }

    public boolean contains(CandidateSet edge) {
        return edge.graph == this;
    }

    /** The key the index files an object under: a node or edge is its own key. */
    public Object key(Object object) {
        return object;
    }

    public NodeCursor nodes() {
        // The cursor walks a copy, so changes to the graph do not disturb it, but elements removed
        // meanwhile still show.
        return new NodeCursor(new CandidateList(nodeList));
    }

    public NodeCursor allNodes() {
        return nodes();
    }

    public NodeCursor nodeCursor() {
        return nodes();
    }

    public EdgeIterator edges() {
        return new EdgeIterator(new CandidateList(edgeList));
    }

    public EdgeIterator edgeCursor() {
        return edges();
    }

    public LayoutNodeRef[] nodeArray() {
        return (LayoutNodeRef[]) nodeList.toArray(new LayoutNodeRef[0]);
    }

    /** The first edge of the graph, or null when it has none. */
    public CandidateSet firstEdge() {
        return edgeList.isEmpty() ? null : (CandidateSet) edgeList.first();
    }

    public CandidateSet[] edgeArray() {
        return (CandidateSet[]) edgeList.toArray(new CandidateSet[0]);
    }

    public int getNodeCount() {
        return nodeList.size();
    }

    public int nodeCount() {
        return nodeList.size();
    }

    public int getEdgeCount() {
        return edgeList.size();
    }

    public int edgeCount() {
        return edgeList.size();
    }

    public boolean isEmpty() {
        return nodeList.isEmpty();
    }

    /** Room needed by a structure that holds one entry per edge. */
    public int edgeDomain() {
        // Indices run 0..count-1, so the edge count bounds every edge index.
        return edgeList.size();
    }

    public SegmentFlags newSegmentFlags() {
        return new SegmentFlags();
    }

    /** Hands back a map from newSegmentFlags; its entries are dropped. */
    public void recycle(SegmentFlags flags) {
        flags.clear();
    }
}
