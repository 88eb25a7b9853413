/*
 * Keeps a Swing tree selection model in step with the selection of graph nodes. Its inner Listener
 * reacts to graph events and selection events by adding or removing the tree path of the node
 * concerned, which pathOf builds from the manager's path with the node appended. The constructor
 * registers a tree-selection listener and hands a ConfigApplier to visitGraphs, which visits the
 * root graph and then each folder node's inner graph; dispose walks the same graphs with a
 * SelectionCollector.
 */
package app.hierarchy.tree;

import app.diagram.SelectionEvent;
import app.diagram.SelectionListener;
import app.reflect.GraphEvent;
import app.reflect.GraphListener;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;
import app.reflect.NodeCursor;

import java.util.ArrayList;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * The selection of a hierarchy tree, kept in step with the selection of the graphs: selecting a
 * tree node selects the graph node and the other way round; a removed node leaves the selection.
 */
public class TreeSelectionSync extends DefaultTreeSelectionModel {
    private final HierarchyManager manager;
    /**
     * One object serves as both graph listener and selection listener; getListener hands it to
     * other classes of the package.
     */
    private final Listener listener = new Listener();

    public TreeSelectionSync(HierarchyManager manager) {
        this.manager = manager;
        addTreeSelectionListener(new SelectionSyncListener(this, null));
        visitGraphs(new ConfigApplier(this));
    }

    static GraphListener getListener(TreeSelectionSync sync) {
        return sync.listener;
    }

    static boolean isMultiSelection(TreeSelectionSync sync) {
        // Contiguous and discontiguous modes both count as multi-selection; only single-tree
        // selection does not.
        return sync.getSelectionMode() != SINGLE_TREE_SELECTION;
    }

    /** Stops following the graphs. */
    public void dispose() {
        visitGraphs(new SelectionCollector(this, new ArrayList()));
    }

    /**
     * Visits the root graph first, then the inner graph of each folder node the manager returns
     * for the root.
     */
    private void visitGraphs(GraphVisitor visitor) {
        Hypergraph root = manager.getRootGraph();
        visitor.accept(root);
        for (NodeCursor c = manager.getFolderNodes(root, true).cursor(); c.ok(); c.advance()) {
            visitor.accept(manager.getInnerGraph(c.current()));
        }
    }

    private TreePath pathOf(LayoutNodeRef node) {
        // The node comes after the manager's path, so the tree path ends at the node itself.
        return new TreePath(manager.getPath(node)).pathByAddingChild(node);
    }

    private final class Listener implements GraphListener, SelectionListener {
        public void onGraphEvent(GraphEvent event) {
            // Only the event sent before a node is removed is handled; every other graph event
            // leaves the tree selection unchanged.
            if (event.getType() == GraphEvent.PRE_NODE_REMOVAL) {
                removeSelectionPath(pathOf((LayoutNodeRef) event.getObject()));
            }
        }

        public void onGraph2DSelectionEvent(SelectionEvent event) {
            // Selection changes that do not concern a node are ignored.
            if (!event.isNodeSelection()) {
                return;
            }
            LayoutNodeRef node = (LayoutNodeRef) event.getSubject();
            TreePath path = pathOf(node);
            // The graph's current state decides between adding and removing, so the tree takes
            // whatever selection the node has now.
            if (event.getGraph().isSelected(node)) {
                addSelectionPath(path);
            } else {
                removeSelectionPath(path);
            }
        }
    }
}
