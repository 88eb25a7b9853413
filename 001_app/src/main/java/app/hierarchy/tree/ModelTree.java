/*
 * Swing tree that shows a HierarchyManager, through a HierarchyTreeModel unless another model is
 * given, and keeps its selection in a TreeSelectionSync built from the same manager. Editing with
 * a default cell editor is turned on only when the manager's root graph is a SelectionModel.
 */
package app.hierarchy.tree;

import app.diagram.SelectionModel;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;

public class ModelTree extends JTree {

    public ModelTree(HierarchyManager context) {
        this(context, new HierarchyTreeModel(context));
    }

    public ModelTree(HierarchyManager context, TreeModel model) {
        super(model);

        setLargeModel(true);

        setSelectionModel(new TreeSelectionSync(context));
        setCellRenderer(new HierarchyCellRenderer());

        if (context.getRootGraph() instanceof SelectionModel) {
            setEditable(true);
            setCellEditor(new DefaultTreeCellEditor(this, new DefaultTreeCellRenderer()));
        }

        setLargeModel(true);
    }

    /**
     * Each custom model is swapped for a plain default one before its dispose is called, so the
     * tree is detached from it first; models of other types are left in place untouched.
     */
    public void disposeModels() {
        if (getModel() instanceof HierarchyTreeModel) {
            HierarchyTreeModel t = (HierarchyTreeModel) getModel();
            setModel(new DefaultTreeModel(null));
            t.dispose();
        }
        if (getSelectionModel() instanceof TreeSelectionSync) {
            TreeSelectionSync selectionSync = (TreeSelectionSync) getSelectionModel();
            setSelectionModel(new DefaultTreeSelectionModel());
            selectionSync.dispose();
        }
    }
}
