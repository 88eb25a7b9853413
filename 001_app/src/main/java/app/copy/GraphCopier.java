package app.copy;

import app.reflect.CandidateSet;
import app.reflect.EdgeIterator;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;
import app.reflect.NodeCursor;

import java.util.HashMap;
import java.util.Map;

/**
 * Copies nodes and edges of one graph into another through a copy factory.
 */
public class GraphCopier {
    private final GraphCopyFactory factory;

    public GraphCopier(GraphCopyFactory factory) {
        this.factory = factory;
    }

    /**
     * Copies the given nodes, then those given edges whose both ends were copied; the factory is
     * told before and after, with the maps from each original to its copy.
     */
    public void copy(Hypergraph source, NodeCursor nodes, EdgeIterator edges, Hypergraph target) {
        // beforeCopy runs before any node is made, and afterCopy after the last edge.
        factory.beforeCopy(source, target);
        Map nodeMap = new HashMap();
        Map edgeMap = new HashMap();
        for (; nodes.ok(); nodes.advance()) {
            LayoutNodeRef node = nodes.current();
            // A node the cursor yields twice is copied once.
            if (!nodeMap.containsKey(node)) {
                nodeMap.put(node, factory.copyNode(target, node));
            }
        }
        for (; edges.ok(); edges.advance()) {
            CandidateSet edge = edges.current();
            LayoutNodeRef s = (LayoutNodeRef) nodeMap.get(edge.source());
            LayoutNodeRef t = (LayoutNodeRef) nodeMap.get(edge.target());
            // Edges with an end outside the copied nodes are skipped, and an edge yielded twice is
            // copied once.
            if (s != null && t != null && !edgeMap.containsKey(edge)) {
                edgeMap.put(edge, factory.copyEdge(target, s, t, edge));
            }
        }
        factory.afterCopy(source, target, nodeMap, edgeMap);
    }
}
