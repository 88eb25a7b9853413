/*
 * Pairs a root graph with a leaf node inside the hierarchy of a HierarchyManager and answers path
 * questions for that pair. Parent entries are found by taking the leaf's graph and asking the
 * manager for the PathNode mapped to it, so repeated getParentEntry calls climb the hierarchy.
 * buildPathTo and removeFrom both walk upward this way, one through graphs and one through
 * entries.
 */
package app.hierarchy.tree;

import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;
import app.reflect.EdgeIterator;
import app.reflect.CandidateSet;

class PathNode {
    Hypergraph root;
    LayoutNodeRef leaf;

    private final HierarchyManager owner;

    PathNode(HierarchyManager owner, Hypergraph root, LayoutNodeRef leaf) {
        this.owner = owner;
        this.root = root;
        this.leaf = leaf;
    }

    Hypergraph getParentNode() {
        return leaf != null ? leaf.getGraph() : null;
    }

    PathNode getParentEntry() {
        Hypergraph parent = getParentNode();
        return parent != null ? HierarchyManager.pathNodeOf(owner, parent) : null;
    }

    Hypergraph getRoot() {
        return root;
    }

    LayoutNodeRef getLeaf() {
        return leaf;
    }

    /**
     * Lists the node, then the group node of each enclosing graph, until this entry's root or the
     * manager's root graph is reached. Example: node in G2, G2 inside G1, G1 inside the root: the
     * path is node, group of G2, group of G1.
     */
    MemberList buildPathTo(LayoutNodeRef node) {
        MemberList path;

        if (node.getGraph() != root) {
            Hypergraph c = node.getGraph();

            path = new MemberList();
            path.append(node);
            // Walk up until the root of this entry or the root graph is reached
            while (c != root) {
                if (c == owner.getRootGraph()) {
                    break;
                }
                path.append(owner.getGroupNode(c));
                c = owner.getParentGraph(c);
            }
            // Null here means the parent chain ran out before meeting either stop, and the partial
            // path is thrown away.
            if (c == null) {
                path = null;
            }
            return path;
        }

        // A node directly in the root gives a one-element path.
        path = new MemberList();
        path.append(node);
        return path;
    }

    /** The node hangs directly under this entry's graph in the hierarchy's inner tree. */
    void addChild(LayoutNodeRef node) {
        // Does nothing when the manager has no tree node for it; otherwise links it under the node
        // that visibleNodes maps to this entry's root.
        LayoutNodeRef treeNode = HierarchyManager.treeNodeOf(owner, node);
        if (treeNode != null) {
            HierarchyManager.link(owner, treeNode, (LayoutNodeRef) HierarchyManager.visibleNodes(owner).get(root), treeNode.candidates(), false);
        }
    }

    void removeFrom(LayoutNodeRef node) {
        // A node with an inner graph has that graph cleared and removed before the method calls
        // itself again to do the edge removal below.
        if (owner.hasInnerGraph(node)) {
            owner.getInnerGraph(node).clear();
            owner.removeInnerGraph(node);
            removeFrom(node); // Recursive delegation
            return;
        }

        // Starting from this entry's leaf, each level removes from the leaf's graph every edge
        // whose Path starts or ends at the node; the walk stops when an entry has no parent entry,
        // so that entry's leaf is not visited.
        LayoutNodeRef c = getLeaf();
        PathNode p = getParentEntry();
        while (p != null) {
            Hypergraph c2 = c.getGraph();
            EdgeIterator linkIterator = c.edges();
            while (linkIterator.isValid()) {
                CandidateSet link = linkIterator.current();
                Path linkEntry = HierarchyManager.pathOf(owner, link);
                if (linkEntry != null) {
                    if (linkEntry.getStart() == node || linkEntry.getEnd() == node) {
                        c2.removeEdge(link);
                    }
                }
                linkIterator.advance();
            }

            c = p.getLeaf();
            p = p.getParentEntry();
        }
    }
}
