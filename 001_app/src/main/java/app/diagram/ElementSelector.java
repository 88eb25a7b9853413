package app.diagram;

import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;

/**
 * Picks the elements of a graph that the graph has selected, nodes and edges alike.
 */
class ElementSelector {

    boolean accepts(Object o, SelectionModel graph) {
        if (o instanceof LayoutNodeRef) {
            return graph.isSelected((LayoutNodeRef) o);
        }
        // Anything that is neither node nor edge is rejected. The static form below still reaches
        // an overriding accepts.
        return o instanceof CandidateSet && graph.isSelected((CandidateSet) o);
    }

    static boolean accepts(ElementSelector selector, Object o, SelectionModel graph) {
        return selector.accepts(o, graph);
    }
}
