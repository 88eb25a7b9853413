package app.core;

import app.copy.GraphCopyFactory;
import app.reflect.CandidateSet;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

import java.util.Map;

/**
 * Copies the structure only: a new node per node, a new edge per edge, into a plain Hypergraph.
 */
public class DefaultCopyFactory implements GraphCopyFactory {
    public LayoutNodeRef copyNode(Hypergraph target, LayoutNodeRef node) {
        // The original node is not read; its copy is a bare new node.
        return target.createNode();
    }

    public CandidateSet copyEdge(Hypergraph target, LayoutNodeRef source, LayoutNodeRef targetNode, CandidateSet edge) {
        // Only the copied ends are used; nothing of the original edge is carried over.
        return target.createEdge(source, targetNode);
    }

    public Hypergraph createGraph() {
        return new Hypergraph();
    }

    /**
     * There is nothing to prepare or finish, and the maps go unused.
     */
    public void beforeCopy(Hypergraph source, Hypergraph target) {
    }

    public void afterCopy(Hypergraph source, Hypergraph target, Map nodeMap, Map edgeMap) {
    }
}
