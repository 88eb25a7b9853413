/*
 * Computes the weights with Brandes' method. Each page node in turn starts a breadth-first search
 * that stays inside the page. The search counts shortest paths to every node and keeps each node's
 * predecessor edges. A reverse pass then sends each node's dependency back over those edges into
 * one score map that all starts share. split halves the sums and writes them as weights.
 */
package B.partition;

import app.reflect.CandidateSet;
import app.reflect.EdgeIterator;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;
import app.reflect.NodeCursor;
import app.reflect.SegmentFlags;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Weighs each edge inside the page by its betweenness: the number of shortest paths between page
 * nodes that run over it, edges taken in both directions. Edges that bridge dense parts carry the
 * most paths.
 */
class BetweennessSplitter implements Splitter {
    public void split(Hypergraph graph, MemberList page, SegmentFlags weights) {
        Set members = new HashSet(page);
        Map score = new HashMap();
        // One search from every page node, so each ordered pair of page nodes adds to the scores.
        for (NodeCursor c = page.cursor(); c.hasNext(); c.advance()) {
            accumulate(c.current(), members, score);
        }
        // Edges to nodes outside the page never get a score, so they are set to 0. Each edge is
        // met from both of its ends, and both writes set the same value.
        for (NodeCursor c = page.cursor(); c.hasNext(); c.advance()) {
            for (CandidateSet e = c.current().firstEdge(); e != null; e = e.nextEdge()) {
                Double value = (Double) score.get(e);
                // Each path is counted once from either end.
                weights.set(e, value == null ? 0.0 : value.doubleValue() / 2.0);
            }
        }
    }

    private static void accumulate(LayoutNodeRef start, Set members, Map score) {
        Map distance = new HashMap();
        Map paths = new HashMap();
        Map predecessors = new HashMap();
        ArrayList order = new ArrayList();
        ArrayDeque queue = new ArrayDeque();
        distance.put(start, Integer.valueOf(0));
        paths.put(start, Double.valueOf(1.0));
        queue.add(start);
        while (!queue.isEmpty()) {
            LayoutNodeRef v = (LayoutNodeRef) queue.poll();
            order.add(v);
            int dv = ((Integer) distance.get(v)).intValue();
            for (EdgeIterator it = v.edgeIterator(); it.hasNext(); it.advance()) {
                CandidateSet e = it.current();
                LayoutNodeRef w = e.opposite(v);
                // Paths that leave the page are not counted.
                if (!members.contains(w)) {
                    continue;
                }
                if (!distance.containsKey(w)) {
                    distance.put(w, Integer.valueOf(dv + 1));
                    queue.add(w);
                }
                // This also holds for a node that was just queued. A node reached by several
                // equally short paths sums their counts, and each parallel edge counts on its own.
                if (((Integer) distance.get(w)).intValue() == dv + 1) {
                    double pw = paths.containsKey(w) ? ((Double) paths.get(w)).doubleValue() : 0.0;
                    paths.put(w, Double.valueOf(pw + ((Double) paths.get(v)).doubleValue()));
                    ArrayList preds = (ArrayList) predecessors.get(w);
                    if (preds == null) {
                        predecessors.put(w, preds = new ArrayList());
                    }
                    preds.add(new Object[] {v, e});
                }
            }
        }
        Map dependency = new HashMap();
        // Reverse order of discovery means every node's dependency is complete before it is passed
        // on. The start node has no predecessors and is skipped.
        for (int i = order.size() - 1; i >= 0; i--) {
            LayoutNodeRef w = (LayoutNodeRef) order.get(i);
            double dw = dependency.containsKey(w) ? ((Double) dependency.get(w)).doubleValue() : 0.0;
            ArrayList preds = (ArrayList) predecessors.get(w);
            if (preds == null) {
                continue;
            }
            double pw = ((Double) paths.get(w)).doubleValue();
            for (int k = 0; k < preds.size(); k++) {
                Object[] pred = (Object[]) preds.get(k);
                LayoutNodeRef v = (LayoutNodeRef) pred[0];
                // On the path a-b-c, from a: edge b-c gets 1/1*(1+0)=1 and edge a-b gets
                // 1/1*(1+1)=2. Adding the runs from b and c gives a-b 4, and split halves this to
                // 2.
                double share = ((Double) paths.get(v)).doubleValue() / pw * (1.0 + dw);
                Double old = (Double) score.get(pred[1]);
                score.put(pred[1], Double.valueOf((old == null ? 0.0 : old.doubleValue()) + share));
                double dv = dependency.containsKey(v) ? ((Double) dependency.get(v)).doubleValue() : 0.0;
                dependency.put(v, Double.valueOf(dv + share));
            }
        }
    }
}
