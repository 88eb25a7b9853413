/*
 * Walks the nodes reached through incoming edges in backward order, reporting for each edge the
 * node-map entry of its source. firstEdge climbs through last in-edges until it reaches a source
 * that maps to a folder node or has no in-edges. advance descends the same way, then steps to the
 * previous in-edge, and when a list runs out it resumes from the edge saved in pending.
 */
package app.hierarchy.tree;

import app.reflect.LayoutNodeRef;
import app.reflect.CandidateSet;

/**
 * A {@link ProxyEdgeIterator} implementation that walks over incoming edges towards the parents.
 */
final class ParentEdgeIterator extends ProxyEdgeIterator {
    //~ Instance fields ----------------------------------------------------------------------------

    private final HierarchyManager manager;

    //~ Constructors -------------------------------------------------------------------------------

    /**
     * Creates a new ParentEdgeIterator object.
     *
     * @param manager the HierarchyManager that is associated with this instance
     * @param node the node from which the iteration starts
     */
    ParentEdgeIterator(HierarchyManager manager, LayoutNodeRef node) {
        super(manager, node);

        this.manager = manager;
        this.edge = firstEdge(node);
    }

    //~ Methods ------------------------------------------------------------------------------------

    CandidateSet firstEdge(LayoutNodeRef node) {
        CandidateSet edge = null;

        LayoutNodeRef current = (LayoutNodeRef) HierarchyManager.getNodeMap(manager).get(node);

        // Example: if N's last in-edge comes from P1, which has in-edges and maps to a non-folder
        // node, the climb moves to P1's last in-edge, from P2; if P2 has no in-edges the loop
        // stops and returns the edge P2→P1. A node with no in-edges yields null.
        if (node.inDegree() > 0) {
            edge = node.lastInEdge();

            LayoutNodeRef parent = edge.source();
            LayoutNodeRef parentGroup = (LayoutNodeRef) HierarchyManager.getNodeMap(manager).get(parent);

            while (parent.inDegree() > 0) {
                // The folder check is made only while the current source still has in-edges; a
                // source with none ends the climb whatever it maps to.
                if ((parentGroup != null) && manager.isFolderNode(parentGroup)) {
                    return edge;
                }
                edge = parent.lastInEdge();
                parent = edge.source();
                parentGroup = (LayoutNodeRef) HierarchyManager.getNodeMap(manager).get(parent);
            }
        }

        return edge;
    }


    CandidateSet nextEdge(CandidateSet edge) {
        // prevInEdge gives backward order, matching firstEdge, which starts from the last in-edge.
        return edge.prevInEdge();
    }


    void advance() {
        if (edge == null) {
            if (pending == end) {
                currentNode = null;
                hasCurrent = false;

                return;
            }
            edge = pending;

            LayoutNodeRef element = edge.source();
            currentNode = (LayoutNodeRef) HierarchyManager.getNodeMap(manager).get(element);
            hasCurrent = true;

            // The target's last out-edge is kept in pending as the edge to resume from once this
            // in-edge list is used up.
            pending = edge.target().lastOutEdge();
            edge = nextEdge(edge);
        } else {
            LayoutNodeRef element = edge.source();

            if ((element.inDegree() > 0)
                && !manager.isFolderNode((LayoutNodeRef) HierarchyManager.getNodeMap(manager)
                                        .get(element))) {
                edge = firstEdge(element);
            }
            element = edge.source();
            currentNode = (LayoutNodeRef) HierarchyManager.getNodeMap(manager).get(element);
            hasCurrent = true;

            pending = edge.target().lastOutEdge();
            edge = nextEdge(edge);
        }
    }
}
