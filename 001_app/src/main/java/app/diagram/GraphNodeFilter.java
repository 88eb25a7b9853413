package app.diagram;

import graph.util.ObjectFilter;

/**
 * Object filter that delegates every decision to ElementSelector.accepts with the bound selector
 * and graph.
 */
class GraphNodeFilter implements ObjectFilter {
    
    private final SelectionModel graph;
    private final ElementSelector owner;
    
    GraphNodeFilter(ElementSelector selector, SelectionModel graph) {
        this.owner = selector;
        this.graph = graph;
    }

    public boolean accept(Object o) {
        return ElementSelector.accepts(owner, o, graph);
    }

}
