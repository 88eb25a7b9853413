/*
 * Wraps the copier held by the mappings: nodes and edges are copied by it, and each original is
 * then recorded in the mappings with its copy, while graph creation and the before and after hooks
 * pass straight through.
 */
package app.diagram;

import app.copy.GraphCopyFactory;
import app.reflect.CandidateSet;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

import java.util.Map;

/**
 * Copies through the mappings' factory and records each original with its copy in the mappings.
 */
final class MappingCopyFactory implements GraphCopyFactory {
    private final CopyMappings mappings;

    MappingCopyFactory(CopyMappings mappings) {
        this.mappings = mappings;
    }

    public LayoutNodeRef copyNode(Hypergraph target, LayoutNodeRef node) {
        LayoutNodeRef copy = mappings.copier.copyNode(target, node);
        // The pair is recorded only after the copier returns, so the mappings get the copy it
        // actually made.
        mappings.mapNode(node, copy);
        return copy;
    }

    public CandidateSet copyEdge(Hypergraph target, LayoutNodeRef source, LayoutNodeRef targetNode, CandidateSet edge) {
        CandidateSet copy = mappings.copier.copyEdge(target, source, targetNode, edge);
        mappings.mapEdge(edge, copy);
        return copy;
    }

    public Hypergraph createGraph() {
        return mappings.copier.createGraph();
    }

    public void beforeCopy(Hypergraph source, Hypergraph target) {
        mappings.copier.beforeCopy(source, target);
    }

    public void afterCopy(Hypergraph source, Hypergraph target, Map nodeMap, Map edgeMap) {
        // nodeMap and edgeMap go to the copier unchanged; this class adds no entries to them.
        mappings.copier.afterCopy(source, target, nodeMap, edgeMap);
    }
}
