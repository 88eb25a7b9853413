package app.copy;

import app.reflect.CandidateSet;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

import java.util.Map;

/**
 * Makes the copies a GraphCopier puts into the target graph: the graph, each node and each edge,
 * and is told before and after a copy.
 */
public interface GraphCopyFactory {
    /** A copy of the node, made in the target graph. */
    LayoutNodeRef copyNode(Hypergraph target, LayoutNodeRef node);

    /** A copy of the edge between the copies of its ends, made in the target graph. */
    CandidateSet copyEdge(Hypergraph target, LayoutNodeRef source, LayoutNodeRef targetNode, CandidateSet edge);

    /** A new empty graph to copy into. */
    Hypergraph createGraph();

    /**
     * Called before any node or edge is copied into the target.
     */
    void beforeCopy(Hypergraph source, Hypergraph target);

    /** The maps take each copied node and edge of the source to its copy. */
    void afterCopy(Hypergraph source, Hypergraph target, Map nodeMap, Map edgeMap);
}
