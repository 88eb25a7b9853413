/*
 * Cursor over the incoming edges of one fixed node that reports, for each edge, the entry the
 * manager's node map holds for that edge's source. The field current stays the starting node while
 * next moves along its in-edge list; the cyclic moves wrap at either end, whereas next and prev
 * run off to null, which ok() reports.
 */
package app.hierarchy.tree;

import app.reflect.LayoutNodeRef;
import app.reflect.CandidateSet;
import app.reflect.NodeCursor;

final class EdgeCursor implements NodeCursor {
    //~ Instance fields ----------------------------------------------------------------------------

    private final HierarchyManager manager;
    LayoutNodeRef current;
    CandidateSet next;

    //~ Constructors -------------------------------------------------------------------------------

    EdgeCursor(HierarchyManager manager, LayoutNodeRef node) {
        this.manager = manager;
        current = node;
        next = node.firstInEdge();
    }

    //~ Methods ------------------------------------------------------------------------------------

    public Object current() {
        // Reads next.source(), so call this only while ok() is true.
        return HierarchyManager.getNodeMap(manager).get(next.source());
    }

    public void cyclicNext() {
        next = next.nextInEdge();

        if (next == null) {
            // Wraps from past the last in-edge back to the first one, so the cursor never reaches
            // null here unless the node has no in-edges.
            next = current.firstInEdge();
        }
    }

    public void cyclicPrev() {
        next = next.prevInEdge();

        if (next == null) {
            next = current.lastInEdge();
        }
    }

    public void next() {
        next = next.nextInEdge();
    }

    public LayoutNodeRef node() {
        return (LayoutNodeRef) HierarchyManager.getNodeMap(manager).get(next.source());
    }

    public boolean ok() {
        return next != null;
    }

    public void prev() {
        next = next.prevInEdge();
    }

    public int size() {
        return current.inDegree();
    }

    public void toFirst() {
        next = current.firstInEdge();
    }

    public void toLast() {
        next = current.lastInEdge();
    }
}
