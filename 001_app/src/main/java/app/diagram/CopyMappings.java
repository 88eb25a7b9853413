/*
 * Two-way record of which copied node or edge came from which original, between a source and a
 * target SelectionModel. copy runs a GraphCopier over the given nodes and edges with a
 * MappingCopyFactory built on this instance. mapNode and mapEdge fill each forward map and its
 * reverse map together, so the getCopied and getOriginal lookups agree. clear empties all four
 * maps.
 */
package app.diagram;

import app.reflect.IntMap;
import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;
import app.copy.GraphCopyFactory;
import app.util.Cursors;
import app.copy.GraphCopier;

import java.util.Collection;

final class CopyMappings {

    final SelectionModel source;
    final GraphCopyFactory copier;
    final SelectionModel target;
    
    private final IntMap forwardEdges;
    private final IntMap forwardNodes;
    private final IntMap reverseEdges;
    private final IntMap reverseNodes;
    
    CopyMappings(SelectionModel source, GraphCopyFactory copier, SelectionModel target) {
        this.source = source;
        this.copier = copier;
        this.target = target;
        forwardEdges = new IntMap();
        forwardNodes = new IntMap();
        reverseEdges = new IntMap();
        reverseNodes = new IntMap();
    }

    /**
     * Reverse lookup, keyed by the copy, returning the original recorded by mapNode.
     */
    LayoutNodeRef getOriginalNode(LayoutNodeRef node) { 
        return (LayoutNodeRef)reverseNodes.get(node);
    }
    
    LayoutNodeRef getCopiedNode(LayoutNodeRef node) {
        return (LayoutNodeRef)forwardNodes.get(node);
    }

    CandidateSet getOriginalEdge(CandidateSet edge) { 
        return (CandidateSet)reverseEdges.get(edge);
    }
    
    /**
     * Forward lookup keyed by the original edge; mapEdge fills it.
     */
    CandidateSet getCopiedEdge(CandidateSet edge) {
        return (CandidateSet)forwardEdges.get(edge); 
    }
    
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
     * Writes both directions at once, so the pair can be looked up from either side.
     */
    void mapNode(LayoutNodeRef sourceNode, LayoutNodeRef targetNode) {
        forwardNodes.put(sourceNode, targetNode);
        reverseNodes.put(targetNode, sourceNode);        
    }
    
    void mapEdge(CandidateSet sourceEdge, CandidateSet targetEdge) {
        forwardEdges.put(sourceEdge, targetEdge);
        reverseEdges.put(targetEdge, sourceEdge);        
    }

    GraphCopyFactory createCopyFactory() {
        return new MappingCopyFactory(this);
    }
    
}
