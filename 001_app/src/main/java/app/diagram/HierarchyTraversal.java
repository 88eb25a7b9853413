package app.diagram;

import app.hierarchy.tree.HierarchyManager;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Works out in bounded steps the order in which the nodes below a root node of a group hierarchy
 * are rendered, each group node before its members (a null root stands for the top level of the
 * root graph). Each step runs the first pending task (the walks of group nodes' members), else the
 * first queued task, else the walk of the root's children; current is the graph of the node last
 * taken.
 */
class HierarchyTraversal implements IncrementalTask {

    final HierarchyManager hierarchy;
    final LayoutNodeRef root;
    final List pending = new ArrayList();
    final List tasks = new ArrayList();
    final AtomicReference<Hypergraph> current;
    final List order;
    private IncrementalTask walk;

    HierarchyTraversal(HierarchyManager hierarchy, LayoutNodeRef root) {
        this.hierarchy = hierarchy;
        this.root = root;
        current = new AtomicReference<Hypergraph>();
        order = new ArrayList();
    }

    /** The walk of a node's members within the outer traversal, adding to its order. */
    HierarchyTraversal(HierarchyTraversal outer, LayoutNodeRef root) {
        // Shares the hierarchy, current graph and order with the outer traversal but keeps its own
        // pending and queued tasks.
        hierarchy = outer.hierarchy;
        this.root = root;
        current = outer.current;
        order = outer.order;
    }

    public boolean advance() {
        // One task per call, pending before queued; a call that ran a task ends unfinished.
        if (step(pending) || step(tasks)) {
            return false;
        }
        if (walk == null) {
            // Made on the first call that finds both lists empty, then reused.
            walk = new NodeGroupIterator(this);
        }
        // Done only when the walk is done and no task it queued is left; later calls drain any
        // that are.
        return walk.advance() && pending.isEmpty() && tasks.isEmpty();
    }

    /** Advances the first task of the list, dropping it when done; false for an empty list. */
    static boolean step(List list) {
        if (list.isEmpty()) {
            return false;
        }
        IncrementalTask task = (IncrementalTask) list.get(0);
        if (task.advance()) {
            // An unfinished task stays first and is stepped again on the next call.
            list.remove(task);
        }
        return true;
    }
}
