/*
 * Holds one tree model event with its kind code and later delivers it to every listener in a list,
 * choosing the callback by kind.
 */
package app.hierarchy.tree;

import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * A tree model event held back during a batch: 0 removal, 1 insertion, 2 change.
 */
final class PendingTreeEvent {
    final TreeModelEvent event;
    private final byte kind;

    PendingTreeEvent(TreeModelEvent event, byte kind) {
        this.event = event;
        this.kind = kind;
    }

    void fire(List listeners) {
        // Looping over a toArray copy lets a listener change the list during delivery without
        // disturbing the loop.
        for (Object o : listeners.toArray()) {
            TreeModelListener listener = (TreeModelListener) o;
            if (kind == 0) {
                listener.treeNodesRemoved(event);
            } else if (kind == 1) {
                listener.treeNodesInserted(event);
            } else {
                listener.treeNodesChanged(event);
            }
        }
    }
}
