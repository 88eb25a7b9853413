package app.diagram;

import graph.base.GraphEdge;
import graph.base.GraphNode;
import graph.util.CopyFactory;
import graph.util.Cursors;
import graph.util.GraphCopier;

import java.util.Collection;

/**
 * Keeps node and edge mappings from source to copy and back for copies from source into target.
 * mapNode and mapEdge always fill both directions together.
 */
final class CopyMappings {

    final B7Graph source;
    final CopyFactory copier;
    final B7Graph target;
    
    private final ObjectMap forwardEdges;
    private final ObjectMap forwardNodes;
    private final ObjectMap reverseEdges;
    private final ObjectMap reverseNodes;
    
    CopyMappings(B7Graph source, CopyFactory copier, B7Graph target) {
        this.source = source;
        this.copier = copier;
        this.target = target;
        forwardEdges = new ObjectMap();
        forwardNodes = new ObjectMap();
        reverseEdges = new ObjectMap();
        reverseNodes = new ObjectMap();
    }

    /**
     * Returns the source node for a copied node, or whatever the map yields for an unknown one.
     */
    GraphNode getOriginalNode(GraphNode node) { 
        return (GraphNode)reverseNodes.get(node);
    }
    
    GraphNode getCopiedNode(GraphNode node) {
        return (GraphNode)forwardNodes.get(node);
    }

    GraphEdge getOriginalEdge(GraphEdge edge) { 
        return (GraphEdge)reverseEdges.get(edge);
    }
    
    GraphEdge getCopiedEdge(GraphEdge edge) {
        return (GraphEdge)forwardEdges.get(edge); 
    }
    
    /**
     * Fills the maps as a side effect through the mapping copy factory. Call clear between
     * unrelated copies, or stale pairs remain.
     */
    void copy(final Collection nodes, final Collection edges) {
        final GraphCopier copier = new GraphCopier(createCopyFactory());
        copier.copy(this.source, Cursors.nodeCursor(nodes), Cursors.edgeCursor(edges), this.target);
    }
    
    void clear() {
        forwardEdges.clear();
        forwardNodes.clear();
        reverseEdges.clear();
        reverseNodes.clear();
    }

    /**
     * If a node is mapped twice, the older reverse entry stays and may point to a stale pair.
     */
    void mapNode(GraphNode sourceNode, GraphNode targetNode) {
        forwardNodes.put(sourceNode, targetNode);
        reverseNodes.put(targetNode, sourceNode);        
    }
    
    void mapEdge(GraphEdge sourceEdge, GraphEdge targetEdge) {
        forwardEdges.put(sourceEdge, targetEdge);
        reverseEdges.put(targetEdge, sourceEdge);        
    }

    CopyFactory createCopyFactory() {
        return new MappingCopyFactory(this);
    }
    
}
