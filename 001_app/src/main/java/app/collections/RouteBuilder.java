package app.collections;

import app.reflect.CandidateSet;
import app.reflect.EdgeIterator;
import app.reflect.Hypergraph;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Hides edges of a graph from path searches (app.partition.Partitions) while routes are built
 * one after another: add hides a found route's edges so that the next search finds another, finish
 * shows all of them again.
 */
public class RouteBuilder {
    /**
     * Shared by all builders: hidden edges are kept per graph, and the weak keys let a dropped
     * graph's set go.
     */
    private static final Map hiddenByGraph = new WeakHashMap();

    private final Hypergraph graph;

    public RouteBuilder(Hypergraph graph) {
        this.graph = graph;
    }

    public void add(EdgeIterator edges) {
        Set hidden = (Set) hiddenByGraph.get(graph);
        if (hidden == null) {
            // The set is made on first use, so isHidden answers false for a graph nothing was
            // added to.
            hiddenByGraph.put(graph, hidden = new HashSet());
        }
        for (; edges.ok(); edges.advance()) {
            hidden.add(edges.current());
        }
    }

    public void finish() {
        // Drops the whole set for the graph, edges hidden by any other builder of that graph
        // included.
        hiddenByGraph.remove(graph);
    }

    /** Whether a route builder hides the edge. */
    public static boolean isHidden(CandidateSet edge) {
        Set hidden = (Set) hiddenByGraph.get(edge.getGraph());
        return hidden != null && hidden.contains(edge);
    }
}
