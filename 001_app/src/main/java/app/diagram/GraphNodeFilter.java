package app.diagram;

import graph.util.ObjectFilter;

/**
 * Object filter that delegates every decision to ElementSelector.accepts with the bound selector
 * and graph.
 */
class GraphNodeFilter implements ObjectFilter {
    
    private final B7Graph graph;
    private final ElementSelector owner;
    
    GraphNodeFilter(ElementSelector selector, B7Graph graph) {
        this.owner = selector;
        this.graph = graph;
    }

    public boolean accept(Object o) {
        return ElementSelector.accepts(owner, o, graph);
    }

}
