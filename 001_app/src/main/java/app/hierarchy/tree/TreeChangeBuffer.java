/*
 * Turns HierarchyEvents into Swing TreeModelEvents for the listeners of the owning
 * HierarchyTreeModel. Event types 10 and 11 open and close a batch: batchDepth counts nesting, and
 * while it is above zero each event is queued as a PendingTreeEvent tagged 0 for removed, 1 for
 * inserted or 2 for changed instead of being fired. When the outermost batch closes, the owner's
 * visible nodes are rebuilt and the queue is flushed, with more than one queued event collapsed
 * into a single structure change. The owner's selection is reapplied after immediate insertions
 * and after each flush.
 */
package app.hierarchy.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;
import app.reflect.NodeCursor;

class TreeChangeBuffer implements HierarchyListener {
    private final HierarchyTreeModel owner;
    /**
     * Events held back while a batch is open; emptied when the outermost batch closes.
     */
    private List pendingEvents;
    /**
     * Number of open batches; zero means events are fired as soon as they arrive.
     */
    private int batchDepth;

    private TreeChangeBuffer(HierarchyTreeModel owner) {
        this.owner = owner;
        pendingEvents = new ArrayList();
    }

    public void onChange(HierarchyEvent ev) {
        LayoutNodeRef n;
        int[] dupIndices;
        switch (ev.getType()) {
            case 0:
                n = (LayoutNodeRef) ev.getData();

                Object[] path = owner.manager.getPath(n);
                // Type 0 is an added node, placed at the index the owner computes for insertion.
                dupIndices = new int[]{HierarchyTreeModel.indexForInsert(owner, n)};
                TreeModelEvent event = new TreeModelEvent(this, path, dupIndices, new Object[]{n});
                if (batchDepth == 0) {
                    fireNodesInserted(event);
                } else {
                    pendingEvents.add(new PendingTreeEvent(event, (byte) 1));
                }
                return;

            case 1:
                n = (LayoutNodeRef) ev.getData();

                path = owner.manager.getPath(n);
                dupIndices = new int[]{HierarchyTreeModel.indexForRemoval(owner, n)};
                // The removal index is read before the node's entry in childrenByNode is dropped.
                owner.childrenByNode.remove(n);
                event = new TreeModelEvent(this, path, dupIndices, new Object[]{n});
                if (batchDepth == 0) {
                    fireNodesRemoved(event);
                } else {
                    pendingEvents.add(new PendingTreeEvent(event, (byte) 0));
                }
                return;

            // Type 4 is ignored outright when the model is unsorted.
            case 4:
                if (!HierarchyTreeModel.isSorted(owner)) {
                    return;
                }
                // a sorted model re-sorts the node as in case 2
            case 2:
                n = (LayoutNodeRef) ev.getData();

                path = owner.manager.getPath(n);
                dupIndices = new int[1];
                // An unsorted model only reports a change at the node's current index; a sorted
                // one may have to move the node, so it reports a removal at the old index and an
                // insertion at the new one.
                if (!HierarchyTreeModel.isSorted(owner)) {
                    dupIndices[0] = HierarchyTreeModel.indexOf(owner, n);
                    event = new TreeModelEvent(this, path, dupIndices, new Object[]{n});
                    if (batchDepth == 0) {
                        fireNodesChanged(event);
                    } else {
                        pendingEvents.add(new PendingTreeEvent(event, (byte) 2));
                    }
                    return;
                }
                // prepareRemoval runs before the removal index is read, and the insertion index is
                // read only after the removal event has been built.
                owner.prepareRemoval(n);
                dupIndices[0] = HierarchyTreeModel.indexForRemoval(owner, n);
                event = new TreeModelEvent(this, path, dupIndices, new Object[]{n});
                if (batchDepth == 0) {
                    fireNodesRemoved(event);
                } else {
                    pendingEvents.add(new PendingTreeEvent(event, (byte) 0));
                }
                event = new TreeModelEvent(this, path, new int[]{HierarchyTreeModel.indexForInsert(owner, n)}, new Object[]{n});
                if (batchDepth == 0) {
                    fireNodesInserted(event);
                    // Outside a batch, selection is reapplied here; inside one, it is reapplied
                    // once when the batch is flushed.
                    owner.applySelection();
                } else {
                    pendingEvents.add(new PendingTreeEvent(event, (byte) 1));
                }
                return;

            // Batches can nest; only the close that brings the count back to zero triggers a
            // flush.
            case 10:
                batchDepth++;
                return;

            case 11:
                batchDepth--;
                if (batchDepth != 0) {
                    return;
                }

                // Visible nodes are rebuilt before any queued event reaches listeners.
                owner.rebuildVisibleNodes();

                // Several queued events are replaced by one structure change; zero or one event is
                // replayed as it stands.
                if (pendingEvents.size() > 1) {
                    // Above 500 queued events, the whole tree from the root is reported changed
                    // without searching for a smaller subtree.
                    if (pendingEvents.size() > 500) {
                        fireStructureChanged(new TreeModelEvent(this, new Object[]{owner.getRoot()}));
                    } else {
                        // Narrows to the smallest covering subtree: common starts at the graph of
                        // the first event's last path component and shrinks through
                        // getNearestCommonAncestor. Example: components in graphs A1 and A2 whose
                        // nearest common ancestor is A mean that only A's path is reported. A
                        // component that is not a node forces the root graph.
                        Hypergraph common = null;
                        for (int i = 0, size = pendingEvents.size(); i < size; i++) {
                            Object chg = ((PendingTreeEvent) pendingEvents.get(i)).event.getTreePath().getLastPathComponent();
                            if (chg instanceof LayoutNodeRef) {
                                LayoutNodeRef node = (LayoutNodeRef) chg;
                                Hypergraph hg = node.getGraph();
                                if (common == null) {
                                    common = hg;
                                } else if (hg != null) {
                                    common = owner.manager.getNearestCommonAncestor(common, hg);
                                }
                            } else {
                                common = owner.manager.getRootGraph();
                                break;
                            }
                        }
                        if (common != null) {
                            Object[] commonPath = owner.manager.getPath(common);
                            TreePath cp = new TreePath(commonPath);
                            fireStructureChanged(new TreeModelEvent(this, cp));
                        } else {
                            fireStructureChanged(new TreeModelEvent(this, new Object[]{owner.getRoot()}));
                        }
                    }
                } else {
                    // Each remaining event is replayed through PendingTreeEvent.fire with its tag
                    // deciding the listener method.
                    for (int i = 0, size = pendingEvents.size(); i < size; i++) {
                        ((PendingTreeEvent) pendingEvents.get(i)).fire(owner.listeners);
                    }
                }
                // Emptying the queue and reapplying selection here covers the whole batch at once.
                pendingEvents.clear();
                owner.applySelection();
                return;

            case 3:
            case 8:
                // Types 3 and 8 carry a MemberList of nodes given a new parent: each is reported
                // removed under the old parent path built from ev.getParent(), then all are
                // reported inserted under the path of the first node.
                MemberList p2 = (MemberList) ev.getData();
                Object[] curPath = owner.manager.buildPath(ev.getParent(), true);
                // The loop has no exit condition; it ends through the return once the cursor runs
                // out and the insertions are done.
                for (NodeCursor itr = p2.nodes(); ; itr.advance()) {
                    if (itr.isValid()) {
                        LayoutNodeRef node = itr.current();
                        owner.prepareRemoval(node);
                        int curIndex = HierarchyTreeModel.indexForRemoval(owner, node);
                        TreeModelEvent ev2 = new TreeModelEvent(this, curPath, new int[]{curIndex}, new Object[]{node});
                        if (batchDepth == 0) {
                            fireNodesRemoved(ev2);
                        } else {
                            pendingEvents.add(new PendingTreeEvent(ev2, (byte) 0));
                        }
                    } else {
                        curPath = owner.manager.getPath(p2.firstNode());
                        for (itr = p2.nodes(); itr.isValid(); itr.advance()) {
                            LayoutNodeRef node = itr.current();
                            int curIndex = HierarchyTreeModel.indexForInsert(owner, node);
                            TreeModelEvent ev2 = new TreeModelEvent(this, curPath, new int[]{curIndex}, new Object[]{node});
                            if (batchDepth == 0) {
                                fireNodesInserted(ev2);
                                owner.applySelection();
                            } else {
                                pendingEvents.add(new PendingTreeEvent(ev2, (byte) 1));
                            }
                            // A moved node that owns an inner graph also has its whole inner
                            // subtree reported as inserted.
                            if (owner.manager.hasInnerGraph(node)) {
                                fireChildrenChanged(node);
                            }
                        }
                        return;
                    }
                }

            // Any other event type is ignored.
            default:
                return;
        }
    }

    /**
     * Reports every node of the parent's inner graph as inserted, one event per node at its
     * indexOf position, going depth first into inner graphs and queuing while a batch is open.
     */
    private void fireChildrenChanged(LayoutNodeRef parent) {
        Hypergraph inner = owner.manager.getInnerGraph(parent);
        Object[] path = owner.manager.getPath(inner);
        int[] dupIndices = new int[1];
        Object[] children = new Object[1];

        NodeCursor itr = inner.nodes();
        while (itr.isValid()) {
            LayoutNodeRef node = itr.current();
            dupIndices[0] = HierarchyTreeModel.indexOf(owner, node);
            children[0] = node;
            TreeModelEvent event = new TreeModelEvent(this, path, dupIndices, children);
            if (batchDepth == 0) {
                fireNodesInserted(event);
            } else {
                pendingEvents.add(new PendingTreeEvent(event, (byte) 1));
            }
            if (owner.manager.hasInnerGraph(node)) {
                fireChildrenChanged(node);
            }
            itr.advance();
        }
    }

    private void fireNodesInserted(TreeModelEvent event) {
        // A null or empty listener list makes this a no-op.
        if (owner.listeners == null || owner.listeners.isEmpty()) {
            return;
        }

        // Copying into an array lets listeners register or unregister during dispatch without
        // disturbing this loop.
        TreeModelListener[] ls = new TreeModelListener[owner.listeners.size()];
        owner.listeners.toArray(ls);
        for (int i = 0; i < ls.length; i++) {
            ls[i].treeNodesInserted(event);
        }
    }

    private void fireNodesChanged(TreeModelEvent event) {
        if (owner.listeners == null || owner.listeners.isEmpty()) {
            return;
        }

        TreeModelListener[] ls = new TreeModelListener[owner.listeners.size()];
        owner.listeners.toArray(ls);
        for (int i = 0; i < ls.length; i++) {
            ls[i].treeNodesChanged(event);
        }
    }

    /**
     * Called only when a batch is flushed, to report a whole subtree at once.
     */
    private void fireStructureChanged(TreeModelEvent event) {
        if (owner.listeners == null || owner.listeners.isEmpty()) {
            return;
        }

        TreeModelListener[] ls = new TreeModelListener[owner.listeners.size()];
        owner.listeners.toArray(ls);
        for (int i = 0; i < ls.length; i++) {
            ls[i].treeStructureChanged(event);
        }
    }

    /**
     * Also used for the first half of a move in a sorted model.
     */
    private void fireNodesRemoved(TreeModelEvent event) {
        if (owner.listeners == null || owner.listeners.isEmpty()) {
            return;
        }

        TreeModelListener[] ls = new TreeModelListener[owner.listeners.size()];
        owner.listeners.toArray(ls);
        for (int i = 0; i < ls.length; i++) {
            ls[i].treeNodesRemoved(event);
        }
    }

    /**
     * Package-level way in that delegates to the private constructor.
     */
    TreeChangeBuffer(HierarchyTreeModel owner, ToStringComparator comparator) {
        this(owner);
    }
}
