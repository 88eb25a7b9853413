package app.diagram;

import app.reflect.Hypergraph;

/**
 * Says whether a graph is another one than the graph the filter is set against.
 */
interface GraphFilter {
    /**
     * Answers for a whole graph, compared against the filter's own graph.
     */
    boolean isOtherNode(Hypergraph node);
}
