/*
 * Filter that passes each object to ElementSelector.accepts, together with the owning selector and
 * the graph given at construction.
 */
package app.diagram;

import app.util.Filter;

class GraphNodeFilter implements Filter {
    
    private final SelectionModel graph;
    private final ElementSelector owner;
    
    GraphNodeFilter(ElementSelector selector, SelectionModel graph) {
        this.owner = selector;
        this.graph = graph;
    }

    public boolean accepts(Object o) {
        return ElementSelector.accepts(owner, o, graph);
    }

}
