package app.diagram;

import java.util.Map;

import app.reflect.CandidateSet;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;
import diagram.util.GraphCopyFactory;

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
    public LayoutNodeRef mapNode(Hypergraph source, LayoutNodeRef sourceNode) {
        return host.copyNode(source, sourceNode);
    }

    public CandidateSet mapEdge(Hypergraph source, LayoutNodeRef sourceSrc, LayoutNodeRef sourceTgt, CandidateSet sourceEdge) {
        return host.copyEdge(source, sourceSrc, sourceTgt, sourceEdge);
    }

    public Hypergraph newNode() {
        return innerFactory.newNode();
    }

    public void linkNodes(Hypergraph element, Hypergraph representation) {
        innerFactory.linkNodes(element, representation);
    }

    /**
     * The maps pair each source node and edge with its copy and are passed on unchanged.
     */
    public void linkNodesWith(Hypergraph source, Hypergraph target, Map sourceNodeTargetNode, Map sourceEdgeTargetEdge) {
        innerFactory.linkNodesWith(source, target, sourceNodeTargetNode, sourceEdgeTargetEdge);
    }
}
