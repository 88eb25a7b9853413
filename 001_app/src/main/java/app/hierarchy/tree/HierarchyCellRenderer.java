package app.hierarchy.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows a hierarchy tree node by its label text; folder and group nodes get the open or closed
 * folder icon, other nodes the leaf icon.
 */
class HierarchyCellRenderer extends DefaultTreeCellRenderer {
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        // Passes the label text instead of the node, so the default renderer shows the name; the
        // icon still follows expanded and leaf.
        return super.getTreeCellRendererComponent(tree, NameComparator.nameOf(value), selected, expanded, leaf, row, hasFocus);
    }
}
