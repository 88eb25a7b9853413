// Stand-in for the host platform: draws a tree node as its element's text.
package com.intellij.ide.util.treeView;

import javax.swing.tree.DefaultTreeCellRenderer;

public class NodeRenderer extends DefaultTreeCellRenderer {
}
