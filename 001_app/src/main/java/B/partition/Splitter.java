package B.partition;

import app.reflect.Hypergraph;
import app.reflect.MemberList;
import app.reflect.SegmentFlags;

/**
 * Weighs the edges of a page: the heavier an edge, the sooner the partitioner cuts it.
 */
interface Splitter {
    /**
     * Results are written into weights rather than returned.
     */
    void split(Hypergraph graph, MemberList page, SegmentFlags weights);
}
