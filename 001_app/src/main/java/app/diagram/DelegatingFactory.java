/*
 * Splits graph copying between two collaborators: node and edge copies go to the host, while graph
 * creation and the before and after copy hooks go to the inner factory. A caller that uses this as
 * a GraphCopyFactory therefore gets the host's per-element copying together with the inner
 * factory's graph handling.
 */
package app.diagram;

import java.util.Map;

import app.reflect.CandidateSet;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;
import app.copy.GraphCopyFactory;

/**
 * A copy factory that maps nodes and edges through its host and
 * delegates the remaining work to an inner factory.
 */
class DelegatingFactory implements GraphCopyFactory {
    private final GraphCopyFactory innerFactory;
    private final FactoryHost host;

    DelegatingFactory(FactoryHost host, GraphCopyFactory innerFactory) {
        this.host = host;
        this.innerFactory = innerFactory;
    }

    // ----------------- --------------------------------------------------
    // IMPLEMENTATION OF GraphCopyFactory
    // --------------------------------------------------------------------
    public LayoutNodeRef copyNode(Hypergraph source, LayoutNodeRef sourceNode) {
        // Only the host decides how each node is copied; the inner factory is never asked.
        return host.copyNode(source, sourceNode);
    }

    public CandidateSet copyEdge(Hypergraph source, LayoutNodeRef sourceSrc, LayoutNodeRef sourceTgt, CandidateSet sourceEdge) {
        return host.copyEdge(source, sourceSrc, sourceTgt, sourceEdge);
    }

    public Hypergraph createGraph() {
        // The target graph comes from the inner factory, not from the host.
        return innerFactory.createGraph();
    }

    public void beforeCopy(Hypergraph element, Hypergraph representation) {
        innerFactory.beforeCopy(element, representation);
    }

    public void afterCopy(Hypergraph source, Hypergraph target, Map sourceNodeTargetNode, Map sourceEdgeTargetEdge) {
        innerFactory.afterCopy(source, target, sourceNodeTargetNode, sourceEdgeTargetEdge);
    }
}
