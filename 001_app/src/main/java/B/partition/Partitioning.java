package B.partition;

import app.reflect.CandidateSet;
import app.reflect.EdgeIterator;
import app.reflect.Hypergraph;
import app.reflect.IntMap;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;
import app.reflect.NodeCursor;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

/**
 * Splits a graph into pages of at most the settings' page size. It starts from the connected
 * components and keeps cutting the edge that carries the most shortest paths inside an oversized
 * page, until the page falls apart; the parts are then weighed again. The graph itself is left
 * unchanged: the cuts are made on a copy.
 */
public final class Partitioning {
    private final int[] pages;
    private final int pageCount;
    private final double score;

    private Partitioning(int[] pages, int pageCount, double score) {
        this.pages = pages;
        this.pageCount = pageCount;
        this.score = score;
    }

    public static Partitioning run(Hypergraph graph, Settings settings) {
        // The cuts below are made on this copy; copies[i] mirrors nodes[i].
        Hypergraph work = new Hypergraph();
        LayoutNodeRef[] nodes = graph.nodeArray();
        LayoutNodeRef[] copies = new LayoutNodeRef[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            copies[i] = work.createNode();
        }
        CandidateSet[] edges = graph.edgeArray();
        for (int i = 0; i < edges.length; i++) {
            // Assumes a node's index equals its position in nodeArray.
            work.createEdge(copies[edges[i].source().index()], copies[edges[i].target().index()]);
        }

        Partitioner partitioner = new Partitioner(settings, work);
        Set seen = new HashSet();
        // Each connected component becomes one starting page; seen keeps a component from being
        // visited twice.
        for (int i = 0; i < copies.length; i++) {
            if (!seen.contains(copies[i])) {
                Set component = reach(copies[i], null);
                seen.addAll(component);
                MemberList page = new MemberList();
                // Starting at i is enough, because any earlier node of this component would
                // already be in seen.
                for (int j = i; j < copies.length; j++) {
                    if (component.contains(copies[j])) {
                        page.add(copies[j]);
                    }
                }
                partitioner.visitPage(page);
            }
        }

        while (!partitioner.getQueue().isEmpty()) {
            CandidateSet cut = partitioner.pollEdge();
            LayoutNodeRef from = cut.from();
            LayoutNodeRef to = cut.to();
            MemberList page = partitioner.pageOf(from);
            work.removeEdge(cut);
            // The search stays inside the old page, starting from the cut edge's far end; if it
            // still reaches the near end, the page is still connected.
            Set side = reach(to, new HashSet(page));
            if (side.contains(from)) {
                // The page is still connected, so its weights are computed again and cutting goes
                // on.
                partitioner.updatePriorities(page);
            } else {
                IntMap partition = new IntMap();
                for (NodeCursor c = page.cursor(); c.hasNext(); c.advance()) {
                    // Nodes on the far side get label 1, the rest 0.
                    partition.put(c.current(), side.contains(c.current()) ? 1 : 0);
                }
                partitioner.splitPage(page, partition);
            }
        }

        int[] result = new int[nodes.length];
        IntMap labels = new IntMap();
        for (int i = 0; i < nodes.length; i++) {
            // Page numbers are read from the copies and reported against the original nodes.
            result[i] = partitioner.getAssignments().getInt(copies[i]);
            labels.put(nodes[i], result[i]);
        }
        int count = partitioner.getPageCount();
        partitioner.release();
        // The score uses the original edges with the new labels.
        return new Partitioning(result, count, Settings.getCriterion(settings).score(edges, labels, count));
    }

    /** The nodes reachable from start, staying inside within when it is given. */
    private static Set reach(LayoutNodeRef start, Set within) {
        Set found = new HashSet();
        ArrayDeque queue = new ArrayDeque();
        found.add(start);
        queue.add(start);
        while (!queue.isEmpty()) {
            LayoutNodeRef node = (LayoutNodeRef) queue.poll();
            for (EdgeIterator it = node.edgeIterator(); it.hasNext(); it.advance()) {
                LayoutNodeRef other = it.current().opposite(node);
                if ((within == null || within.contains(other)) && found.add(other)) {
                    queue.add(other);
                }
            }
        }
        return found;
    }

    /** The page of the node, counted from 0. */
    public int pageOf(LayoutNodeRef node) {
        // node must belong to the graph that was partitioned; its index selects the entry.
        return pages[node.index()];
    }

    public int getPageCount() {
        return pageCount;
    }

    /** The settings' criterion applied to the result. */
    public double getScore() {
        return score;
    }
}
