/*
 * Incremental task that walks the children of the traversal's root and queues work for each one in
 * the traversal's task list. Each advance call takes children only while owner.pending is empty.
 * For each node it queues a renderer task and a detail task, plus a NodeGroupTask whenever a group
 * node closes the collected run. New tasks are run at once, and those that finish are dropped.
 * Completion is reported only when no child is left and nothing queued in this call is still
 * waiting.
 */
package app.diagram;

import app.reflect.LayoutNodeRef;

import java.util.ArrayList;
import java.util.Iterator;

final class NodeGroupIterator implements IncrementalTask {

    private final Iterator iterator;
    private final HierarchyTraversal owner;
    private ArrayList group;

    NodeGroupIterator(HierarchyTraversal traversal) {
        owner = traversal;
        iterator = owner.hierarchy.iterator(owner.hierarchy.getChildren(owner.root));
        group = new ArrayList();
    }

    public boolean advance() {
        boolean b = Frame.altFlow;
        int addedTasks = 0;
        boolean state;
        while (true) {
            if (iterator.hasNext()) {
                state = owner.pending.isEmpty();
                if (b) {
                    break;
                }
                if (state) {
                    LayoutNodeRef node = (LayoutNodeRef) iterator.next();
                    owner.current.set(node.getGraph());
                    group.add(node);
                    // a group node closes the nodes collected so far
                    if (owner.hierarchy.isGroupNode(node) && !group.isEmpty()) {
                        IncrementalTask task = new NodeGroupTask(owner, group);
                        owner.tasks.add(task);
                        addedTasks++;
                        group = new ArrayList();
                    }
                    NodeRendererTask nodeRenderer = new NodeRendererTask(owner, node);
                    int nodeRendererIndex = owner.tasks.size();
                    owner.tasks.add(nodeRenderer);
                    addedTasks++;

                    // The detail task is queued after the renderer and removed first, so
                    // nodeRendererIndex still points at the renderer when that is removed next.
                    NodeDetailTask ndr = new NodeDetailTask(owner, node);
                    int index = owner.tasks.size();
                    owner.tasks.add(ndr);
                    addedTasks++;
                    if (!ndr.advance()) {
                        continue;
                    }
                    owner.tasks.remove(index);
                    addedTasks--;
                    if (!owner.pending.isEmpty() || !nodeRenderer.advance()) {
                        continue;
                    }
                    owner.tasks.remove(nodeRendererIndex);
                    if (--addedTasks <= 0 || !owner.pending.isEmpty()) {
                        continue;
                    }
                    // With both node tasks gone, the newest remaining entry is tried and dropped
                    // if it finishes. This happens only while addedTasks shows that a task from
                    // this call is still queued.
                    int i = owner.tasks.size() - 1;
                    if (!((IncrementalTask) owner.tasks.get(i)).advance()) {
                        continue;
                    }
                    owner.tasks.remove(i);
                    addedTasks--;
                    if (!b) {
                        continue;
                    }
                }
            }
            state = iterator.hasNext();
            break;
        }
        // Once the children are exhausted, the nodes left after the last group node become one
        // final NodeGroupTask.
        if (!state && !group.isEmpty()) {
            // pick up any stragglers if any
            IncrementalTask task = new NodeGroupTask(owner, group);
            int index = owner.tasks.size();
            owner.tasks.add(task);
            addedTasks++;
            if (task.advance()) {
                owner.tasks.remove(index);
                addedTasks--;
            }
            group = new ArrayList();
        }
        // One plain child whose detail, renderer and group tasks all finish at once leaves
        // addedTasks at 0 and the iterator empty, so this returns true; any unfinished task makes
        // it false.
        return !iterator.hasNext() && addedTasks == 0;
    }

}
