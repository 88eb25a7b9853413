package app.diagram;

import java.util.Map;

import diagram.graph.Edge;
import diagram.graph.Graph;
import diagram.graph.Node;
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
    public Node mapNode(Graph source, Node sourceNode) {
        return host.copyNode(source, sourceNode);
    }

    public Edge mapEdge(Graph source, Node sourceSrc, Node sourceTgt, Edge sourceEdge) {
        return host.copyEdge(source, sourceSrc, sourceTgt, sourceEdge);
    }

    public Graph newNode() {
        return innerFactory.newNode();
    }

    public void linkNodes(Graph element, Graph representation) {
        innerFactory.linkNodes(element, representation);
    }

    /**
     * The maps pair each source node and edge with its copy and are passed on unchanged.
     */
    public void linkNodesWith(Graph source, Graph target, Map sourceNodeTargetNode, Map sourceEdgeTargetEdge) {
        innerFactory.linkNodesWith(source, target, sourceNodeTargetNode, sourceEdgeTargetEdge);
    }
}
