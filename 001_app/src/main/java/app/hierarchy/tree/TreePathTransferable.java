/*
 * Wraps an array of tree paths as transferable data for drag and drop, offering a single flavor
 * whose representation class is TreePath[].
 */
package app.hierarchy.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

/**
 * Tree paths dragged within one tree.
 */
class TreePathTransferable implements Transferable {
    static final DataFlavor FLAVOR = new DataFlavor(TreePath[].class, "tree paths");

    private final TreePath[] paths;

    TreePathTransferable(TreePath[] paths) {
        this.paths = paths;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {FLAVOR};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return FLAVOR.equals(flavor);
    }

    /**
     * Returns the array given to the constructor, not a copy. A request for any other flavor
     * throws UnsupportedFlavorException.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return paths;
    }
}
