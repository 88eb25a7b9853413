/*
 * Wraps plain Java collections as graph cursors: nodes are copied into a new MemberList, edges
 * into a new SegmentBag, and a cursor over that copy is returned.
 */
package app.util;

import app.reflect.CandidateSet;
import app.reflect.EdgeIterator;
import app.reflect.MemberList;
import app.reflect.NodeCursor;
import app.reflect.SegmentBag;

import java.util.Collection;
import java.util.Iterator;

/**
 * Cursors over plain collections of nodes or edges.
 */
public final class Cursors {
    private Cursors() {
    }

    public static NodeCursor nodeCursor(Collection nodes) {
        return new MemberList(nodes).cursor();
    }

    public static EdgeIterator edgeCursor(Collection edges) {
        SegmentBag bag = new SegmentBag();
        for (Iterator i = edges.iterator(); i.hasNext(); ) {
            // Throws ClassCastException for an element that is not a CandidateSet.
            bag.add((CandidateSet) i.next());
        }
        return bag.cursor();
    }
}
