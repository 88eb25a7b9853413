/*
 * Mirrors tree selection changes onto the selection state of the graphs that hold the selected
 * nodes. Each path ending in a node that still has a graph is selected or deselected there
 * according to event.isAddedPath; paths ending in anything else are skipped. Each graph that
 * actually changed has updateViews called once at the end.
 */
package app.hierarchy.tree;

import app.diagram.SelectionModel;
import app.reflect.EdgeIterator;
import app.reflect.LayoutNodeRef;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * A helper implementation that synchronizes tree selection changes to selection model changes.
 */
class SelectionSyncListener implements TreeSelectionListener {
    //~ Instance fields ----------------------------------------------------------------------------

    private final TreeSelectionSync controller;

    //~ Constructors -------------------------------------------------------------------------------

    /**
     * Creates a new SelectionSyncListener object.
     *
     * @param controller the owning controller
     */
    private SelectionSyncListener(TreeSelectionSync controller) {
        super();
        this.controller = controller;
    }

    SelectionSyncListener(TreeSelectionSync controller, AccessToken token) {
        this(controller);
    }

    //~ Methods ------------------------------------------------------------------------------------

    public void valueChanged(TreeSelectionEvent event) {
        TreePath[] paths = event.getPaths();
        // A set, so a graph touched by several paths is refreshed only once.
        Set changedGraphs = new HashSet();

        for (int i = 0; i < paths.length; i++) {
            TreePath path = paths[i];
            Object lastComponent = path.getLastPathComponent();

            if (lastComponent instanceof LayoutNodeRef) {
                LayoutNodeRef node = (LayoutNodeRef) lastComponent;
                SelectionModel s = (SelectionModel) node.getGraph();

                if (s == null) {
                    continue;
                }

                if (event.isAddedPath(path)) {
                    // A node that is already selected is left alone and does not mark its graph as
                    // changed.
                    if (!s.isSelected(node)) {
                        // Outside multi-selection mode, every selected edge of the node's graph is
                        // cleared before the node is selected; nodes that are already selected
                        // stay selected.
                        if (!TreeSelectionSync.isMultiSelection(controller)) {
                            for (EdgeIterator eit = s.selectedEdges();
                                    eit.ok(); eit.advance()) {
                                s.setSelected(eit.edge(), false);
                            }
                        }
                        s.setSelected(node, true);
                        changedGraphs.add(s);
                    }
                } else {
                    if (s.isSelected(node)) {
                        s.setSelected(node, false);
                        changedGraphs.add(s);
                    }
                }
            }
        }

        // Empty when no selection state changed, in which case no views are redrawn.
        if (changedGraphs.size() > 0) {
            for (Iterator it = changedGraphs.iterator(); it.hasNext();) {
                SelectionModel s = (SelectionModel) it.next();
                s.updateViews();
            }
        }
    }
}
