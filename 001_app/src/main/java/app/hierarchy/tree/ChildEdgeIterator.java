package app.hierarchy.tree;

import app.reflect.LayoutNodeRef;
import app.reflect.CandidateSet;

/**
 * A {@link ProxyEdgeIterator} implementation that walks over incoming edges in forward order.
 */
final class ChildEdgeIterator extends ProxyEdgeIterator{
    //~ Instance fields ----------------------------------------------------------------------------

    private final HierarchyManager manager;

    //~ Constructors -------------------------------------------------------------------------------

    /**
     * Creates a new ChildEdgeIterator object.
     *
     * @param manager the HierarchyManager that is associated with this instance
     * @param node the node from which the iteration starts
     */
    ChildEdgeIterator(HierarchyManager manager, LayoutNodeRef node) {
        super(manager, node);

        this.manager = manager;
        this.edge = firstEdge(node);
    }

    //~ Methods ------------------------------------------------------------------------------------

    /**
     * Returns a possible starting edge for the iteration.
     *
     * @param node the node to start from
     *
     * @return the starting edge or <code>null</code> if there is no edge to be found
     */
    CandidateSet firstEdge(LayoutNodeRef node) {
        return node.firstInEdge();
    }


    CandidateSet nextEdge(CandidateSet edge) {
        return edge.nextInEdge();
    }


    /**
     * Depth-first over in-edges. A non-folder source that has in-edges is reported first, then its
     * own in-edges are walked before its siblings, with pending recording where to resume.
     */
    void advance() {
        while (true) {
            if (edge == null) {
                if (pending == end) {
                    currentNode = null;
                    hasCurrent = false;
                    return;
                }
                edge = pending;
                // Resumes with the edge after pending, using the target's first out-edge as the
                // next resume point. The loop then tests again for null.
                pending = edge.target().firstOutEdge();
                edge = nextEdge(edge);
                continue;
            }

            LayoutNodeRef source = edge.source();
            currentNode = (LayoutNodeRef) HierarchyManager.getNodeMap(manager).get(source);
            hasCurrent = true;

            // Folder nodes are reported but never descended into.
            if ((source.inDegree() > 0) && !manager.isFolderNode(currentNode)) {
                pending = edge;
                edge = firstEdge(source);
            } else {
                edge = nextEdge(edge);
            }

            return;
        }
    }
}
