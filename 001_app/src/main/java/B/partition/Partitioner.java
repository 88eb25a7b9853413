/*
 * Splits a hypergraph's nodes into pages no larger than a size limit while keeping a weighted
 * queue of edges. visitPage gives a page the next index and, when the page is oversized, lets the
 * configured splitter weight its edges and queues them. splitPage moves nodes with a positive
 * partition value to a new index and leaves the rest under the old one. It then hands both halves
 * to enqueuePage, which requeues oversized halves and drops the edges of the rest. pollEdge takes
 * the next edge, and pages.get(i) must hold the page whose nodes assignments maps to i.
 */
package B.partition;

import app.reflect.CandidateSet;
import app.reflect.EdgeIterator;
import app.reflect.Hypergraph;
import app.reflect.IntMap;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;
import app.reflect.NodeCursor;
import app.reflect.SegmentFlags;
import app.util.CollectionFactory;
import app.collections.queue.WeightedQueue;
import java.util.ArrayList;

class Partitioner {
    /**
     * This key is given to edges touching a node of degree below 2 and to neighbours requeued by
     * updateNeighbors; queueNeedsWork treats a top key of 1.0 or more as nothing left to prefer.
     */
    private static final double LARGE_VALUE = Double.MAX_VALUE;

    Hypergraph source;
    SegmentFlags weights;
    /**
     * Maps each node to the index of its page in pages; it is sized to the graph's node count at
     * construction.
     */
    IntMap assignments;
    /**
     * Holds the index the next page receives; visitPage and splitPage each claim it and then
     * increment it.
     */
    int pageCount;
    ArrayList pages;

    private final WeightedQueue queue;
    private final SegmentFlags initialWeights;
    private final Settings settings;

    Partitioner(Settings settings, Hypergraph graph) {
        this.settings = settings;
        this.source = graph;
        weights = graph.newSegmentFlags();
        initialWeights = graph.newSegmentFlags();
        queue = new WeightedQueue(graph.edgeDomain(), initialWeights, initialWeights);
        assignments = CollectionFactory.createIntMap(new int[graph.getNodeCount()]);
        pageCount = 0;
        pages = new ArrayList();
    }

    /**
     * After release no graph is held, so later calls that reach source fail. Both flag sets are
     * recycled before source is cleared because recycling goes through source.
     */
    void release() {
        queue.clear();
        source.recycle(weights);
        source.recycle(initialWeights);
        source = null;
    }

    /**
     * Assigns the page's nodes to index pageCount and appends the page to pages at that same
     * position, and only then increments pageCount.
     */
    void visitPage(MemberList page) {
        boolean diag = Flags.enabled;
        NodeCursor cursor = page.cursor();

        while (true) {
            if (cursor.hasNext()) {
                assignments.put(cursor.current(), pageCount);
                cursor.advance();

                if (diag) {
                    break;
                }
                if (!diag) {
                    continue;
                }
            }

            pages.add(page);
            break;
        }

        int k = page.size();
        // A limit of zero or less is raised to 1, so with limit 0 a three-node page (3 > 1) is
        // still split.
        int n = Math.max(Settings.getPageSizeLimit(settings), 1);

        if (k > n) {
            Settings.getSplitter(settings).split(source, page, weights);
            NodeCursor nodes = page.cursor();

            while (nodes.hasNext()) {
                CandidateSet edges = nodes.current().firstEdge();

                while (edges != null) {
                    // The queue key is the negated split weight; a weight of 2.5 gives key -2.5.
                    queue.setWeight(edges, -weights.getDouble(edges));
                    edges = edges.nextEdge();

                    if (diag) {
                        break;
                    }
                    if (!diag) {
                        continue;
                    }
                }

                nodes.advance();

                if (diag) {
                    break;
                }
            }
        }

        pageCount++;
    }

    /**
     * Nodes with a positive partition value go to result[1] under the new index pageCount, and the
     * rest go to result[0] and keep the page's current index. Example: a page at index 3 with
     * pageCount 5 and values a=0, b=1, c=2 yields {a} at 3 and {b, c} at 5, and pageCount becomes
     * 6.
     */
    MemberList[] splitPage(MemberList page, IntMap partition) {
        boolean diag = Flags.enabled;
        MemberList[] result = new MemberList[2];

        int k = 0;

        while (true) {
            if (k < result.length) {
                result[k] = new MemberList();
                k++;

                if (diag) {
                    break;
                }
                if (!diag) {
                    continue;
                }
            }

            k = assignments.getInt(page.getId());
            break;
        }

        int l = pageCount;
        NodeCursor nodes = page.cursor();
        int i;

        do {
            if (!nodes.hasNext()) {
                i = 0;
                // The placeholder makes index l exist in pages, because enqueuePage stores
                // result[1] there with pages.set, which would otherwise throw.
                pages.add(new MemberList());
                pageCount++;
                break;
            }

            i = partition.getInt(nodes.current());

            if (diag) {
                break;
            }
            if (i > 0) {
                result[1].add(nodes.current());
                assignments.put(nodes.current(), l);

                if (diag) {
                    result[0].add(nodes.current());
                    assignments.put(nodes.current(), k);
                }
            }
            else {
                result[0].add(nodes.current());
                assignments.put(nodes.current(), k);
            }

            nodes.advance();

            if (diag) {
                break;
            }
        } while (!diag);

        while (i < result.length) {
            enqueuePage(result[i]);
            i++;

            if (diag) {
                break;
            }
        }

        return result;
    }

    /**
     * Stores the page at the index its getId() maps to, so assignments must already be updated.
     * Pages larger than max(limit, 1) are re-weighted and requeued, and smaller ones have their
     * edges removed from the queue.
     */
    void enqueuePage(MemberList page) {
        pages.set(assignments.getInt(page.getId()), page);

        int k = page.size();
        int n = Math.max(Settings.getPageSizeLimit(settings), 1);

        if (k > n) {
            updatePriorities(page);
            if (!Flags.enabled) {
                return;
            }
        }

        dropEdges(page);
    }

    /**
     * Reruns the splitter on this page alone to refresh weights, then re-adds each edge reached
     * from its nodes through relaxEdge.
     */
    void updatePriorities(MemberList page) {
        boolean diag = Flags.enabled;

        Settings.getSplitter(settings).split(source, page, weights);

        NodeCursor nodes = page.cursor();

        while (nodes.hasNext()) {
            CandidateSet edges = nodes.current().firstEdge();

            while (edges != null) {
                relaxEdge(edges);
                edges = edges.nextEdge();

                if (diag) {
                    break;
                }
                if (!diag) {
                    continue;
                }
            }

            nodes.advance();

            if (diag) {
                break;
            }
        }
    }

    // Edges touching a low-degree node are pushed back with the largest priority.
    void relaxEdge(CandidateSet edge) {
        if (Settings.isPruning(settings) && isSmallEdge(edge)) {
            queue.add(edge, LARGE_VALUE);
            if (!Flags.enabled) {
                return;
            }
        }

        queue.add(edge, -weights.getDouble(edge));
    }

    void dropEdges(MemberList page) {
        boolean diag = Flags.enabled;
        NodeCursor nodes = page.cursor();

        while (nodes.hasNext()) {
            CandidateSet edges = nodes.current().firstEdge();

            while (edges != null) {
                queue.remove(edges);
                edges = edges.nextEdge();

                if (diag) {
                    break;
                }
                if (!diag) {
                    continue;
                }
            }

            nodes.advance();

            if (diag) {
                break;
            }
        }
    }

    /**
     * With pruning off, the edge from poll is returned as is and updateNeighbors returns at once.
     */
    CandidateSet pollEdge() {
        boolean diag = Flags.enabled;
        Partitioner self = this;
        CandidateSet edge = (CandidateSet) queue.poll();

        if (!diag) {
            // While pruning, low-degree edges are deferred as long as the queue still holds better candidates.
            while (Settings.isPruning(settings) && self.isSmallEdge(edge) && self.queueNeedsWork()) {
                self.queue.setWeight(edge, LARGE_VALUE);
                edge = (CandidateSet) self.queue.poll();

                if (diag) {
                    break;
                }
                if (!diag) {
                    continue;
                }
            }
        }

        self.updateNeighbors(edge);
        return edge;
    }

    /**
     * Example: a top key of -0.3 gives true, so pollEdge keeps deferring a small edge. A top key
     * of Double.MAX_VALUE gives false, so the small edge is accepted.
     */
    boolean queueNeedsWork() {
        return !queue.isEmpty() && queue.topWeight() < 1.0;
    }

    boolean isSmallEdge(CandidateSet edge) {
        return edge.from().degree() < 2 || edge.to().degree() < 2;
    }

    /**
     * With pruning on and a from endpoint of degree 2, that endpoint's other edges are re-added
     * with LARGE_VALUE, then the same happens at the to endpoint if it also has degree 2. Any
     * other from degree requeues nothing.
     */
    void updateNeighbors(CandidateSet edge) {
        boolean diag = Flags.enabled;

        if (!Settings.isPruning(settings)) {
            return;
        }

        if (edge.from().degree() == 2) {
            EdgeIterator iter = edge.from().edgeIterator();
            int i;

            while (true) {
                if (iter.hasNext()) {
                    // i is 1 only for the polled edge itself, which is skipped; i is then reused
                    // to hold the to endpoint's degree.
                    i = iter.current().equals(edge) ? 1 : 0;

                    if (diag) {
                        break;
                    }
                    if (i == 0) {
                        queue.add(iter.current(), LARGE_VALUE);
                    }

                    iter.advance();

                    if (!diag) {
                        continue;
                    }
                }

                i = edge.to().degree();
                break;
            }

            if (i == 2) {
                iter = edge.to().edgeIterator();

                for (; iter.hasNext(); iter.advance()) {
                    if (!iter.current().equals(edge)) {
                        queue.add(iter.current(), LARGE_VALUE);
                    }
                    if (diag) {
                        break;
                    }
                }
            }

            return;
        }
        else {
            return;
        }
    }

    MemberList pageOf(LayoutNodeRef node) {
        return (MemberList) pages.get(assignments.getInt(node));
    }

    int getPageCount() {
        return pageCount;
    }

    IntMap getAssignments() {
        return assignments;
    }

    WeightedQueue getQueue() {
        return queue;
    }
}
