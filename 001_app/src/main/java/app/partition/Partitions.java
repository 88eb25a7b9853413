package app.partition;

import app.collections.RouteBuilder;
import app.reflect.CandidateIterator;
import app.reflect.CandidateList;
import app.reflect.CandidateSet;
import app.reflect.EdgeIterator;
import app.reflect.Hypergraph;
import app.reflect.Labeling;
import app.reflect.LayoutNodeRef;
import app.reflect.SegmentBag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paths of a graph as segments (the edges from the first node to the last), weighed by a labeling
 * of the edges. Edges a RouteBuilder hides are not walked.
 */
public final class Partitions {
    private Partitions() {
    }

    /**
     * The at most k cheapest simple directed paths from one node to the other, cheapest first (in
     * the order found among equal ones); from a node to itself, the one empty path.
     */
    public static CandidateIterator enumerate(Hypergraph graph, Labeling weights, LayoutNodeRef from, LayoutNodeRef to, int k) {
        List paths = new ArrayList();
        // All simple paths are collected before sorting, so the work grows with their number,
        // which can be exponential in the size of the graph.
        collect(from, to, new ArrayList(), new HashSet(), paths);
        final Labeling w = weights;
        // List.sort is stable, so paths of equal cost keep the order the walk found them in.
        paths.sort((a, b) -> Double.compare(cost((List) a, w), cost((List) b, w)));
        CandidateList result = new CandidateList();
        // A k of zero or less gives an empty cursor.
        for (int i = 0; i < paths.size() && i < k; i++) {
            SegmentBag bag = new SegmentBag();
            for (Object edge : (List) paths.get(i)) {
                bag.add((CandidateSet) edge);
            }
            result.add(bag);
        }
        return result.cursor();
    }

    private static void collect(LayoutNodeRef node, LayoutNodeRef to, List path, Set visited, List paths) {
        if (node == to) {
            // A copy, because path keeps changing as the walk backs up.
            paths.add(new ArrayList(path));
            return;
        }
        // Visited holds only the nodes of the current path; each leaves again on backtracking, so
        // a node may lie on many paths.
        visited.add(node);
        for (EdgeIterator e = node.outgoingEdges(); e.ok(); e.advance()) {
            CandidateSet edge = e.current();
            if (!RouteBuilder.isHidden(edge) && !visited.contains(edge.getTarget())) {
                path.add(edge);
                collect(edge.getTarget(), to, path, visited, paths);
                path.remove(path.size() - 1);
            }
        }
        visited.remove(node);
    }

    private static double cost(List path, Labeling weights) {
        double sum = 0;
        for (Object edge : path) {
            sum += weights.getDouble(edge);
        }
        return sum;
    }

    /**
     * The cheapest path from one node to the other (directed: along the edges, else either way),
     * empty when there is none.
     */
    public static SegmentBag nextSegment(Hypergraph graph, LayoutNodeRef from, LayoutNodeRef to, boolean directed, Labeling costs) {
        Map dist = new HashMap();
        Map via = new HashMap();
        Set done = new HashSet();
        dist.put(from, 0.0);
        while (true) {
            LayoutNodeRef best = null;
            for (Object n : dist.keySet()) {
                // A linear scan for the nearest unsettled node; a node once done is never lowered,
                // so the costs must not be negative.
                if (!done.contains(n) && (best == null || (Double) dist.get(n) < (Double) dist.get(best))) {
                    best = (LayoutNodeRef) n;
                }
            }
            // Stops once the target is settled or nothing reachable is left.
            if (best == null || best == to) {
                break;
            }
            done.add(best);
            for (EdgeIterator e = directed ? best.outgoingEdges() : best.edges(); e.ok(); e.advance()) {
                CandidateSet edge = e.current();
                if (RouteBuilder.isHidden(edge)) {
                    continue;
                }
                // Undirected walks go either way along an edge at the same cost; a self-loop leads
                // back to a done node and is skipped.
                LayoutNodeRef next = edge.opposite(best);
                double d = (Double) dist.get(best) + costs.getDouble(edge);
                // Example: A->B costs 1, B->C 1, A->C 3; C first gets 3 via A, then 2 via B once B
                // is settled.
                if (!done.contains(next) && (!dist.containsKey(next) || d < (Double) dist.get(next))) {
                    dist.put(next, d);
                    via.put(next, edge);
                }
            }
        }
        SegmentBag segment = new SegmentBag();
        if (from == to || !via.containsKey(to)) {
            return segment;
        }
        List edges = new ArrayList();
        for (LayoutNodeRef n = to; n != from; ) {
            CandidateSet edge = (CandidateSet) via.get(n);
            // Walking back from the target yields the edges last first, so each one goes to the
            // front.
            edges.add(0, edge);
            n = edge.opposite(n);
        }
        for (Object edge : edges) {
            segment.add((CandidateSet) edge);
        }
        return segment;
    }
}
