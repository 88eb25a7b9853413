/*
 * Lets tree entries be dragged within a JTree and dropped to move the nodes in the hierarchy. A
 * drag exports the selected tree paths as a TreePathTransferable and allows only moves. On import,
 * the nodes among the dragged paths are moved into a group or folder node, or to the top level,
 * depending on the tree's current selection. The views of the root graph and of the folder nodes'
 * inner graphs are then refreshed.
 */
package app.hierarchy.tree;

import app.diagram.SelectionModel;
import app.reflect.MemberList;
import app.reflect.LayoutNodeRef;
import app.reflect.NodeCursor;
import app.reflect.Hypergraph;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * A special TransferHandler for DnD on JTree.
 */
public class TreeTransferHandler extends TransferHandler {
    private HierarchyManager manager;

  public TreeTransferHandler(HierarchyManager managerArg) {
    super();
    manager = managerArg;
  }


    protected Transferable createTransferable(JComponent c) {
        JTree tree = (JTree)c;
        TreePath[] paths = tree.getSelectionPaths();

        return new TreePathTransferable(paths);
    }


    public int getSourceActions(JComponent c) {
        // Only MOVE is offered, so copy drops are not supported.
        return TransferHandler.MOVE ;
    }


    /**
     * Moves the dragged nodes below the node or graph that is selected in the tree.
     */
    public boolean importData(JComponent c, Transferable t) {
        if (canImport(c, t.getTransferDataFlavors())) {
            try {
                TreePath[] flavors = (TreePath[]) t.getTransferData(TreePathTransferable.FLAVOR);

                TreePath supernodePath;

                // The drop target is read from the tree's current selection path; with none,
                // nothing moves, yet the views are still refreshed and true is returned.
                supernodePath = ((JTree) c).getSelectionPath();

                if (supernodePath != null) {
                  MemberList nodes = new MemberList();
                  
                  for (int i=0; i< flavors.length; i++){
                    Object transferNode = flavors[i].getLastPathComponent();
                    // Paths ending in the root graph or any other non-node object are left out of
                    // the move.
                    if(transferNode instanceof LayoutNodeRef){
                      nodes.add(transferNode);
                    }
                  }

                    Object supernodeObj = supernodePath.getLastPathComponent();

                    if (supernodeObj instanceof LayoutNodeRef) {
                        LayoutNodeRef supernode = (LayoutNodeRef) supernodeObj;

                        // A drop onto a normal node goes to its parent node instead; for a node
                        // with no parent, supernodeObj becomes its graph, and the Hypergraph check
                        // below moves the nodes with a null target.
                        if (manager.isNormalNode(supernode)) {
                            LayoutNodeRef group = manager.getParentNode(supernode);

                            if (group == null) {
                                supernodeObj = ((LayoutNodeRef) supernodeObj).getGraph();
                            } else {
                                supernode = group;
                            }
                        }

                        if (manager.isFolderNode(supernode)) {
                          manager.moveSubgraph(nodes, supernode);
                        }else if (manager.isGroupNode(supernode)) {
                          manager.moveSubgraph(nodes, supernode);
                        }
                    }
                    
                    if(supernodeObj instanceof Hypergraph){
                      manager.moveSubgraph(nodes, null);
                    }
                }

                refreshSelection();

                // true means the flavor was supported and the data could be read, whether or not
                // anything moved.
                return true;
            } catch (UnsupportedFlavorException | IOException e) {
                return false;
            }
        }

        return false;
    }


    private void refreshSelection() {
        Hypergraph graph = manager.getRootGraph();
        ((SelectionModel) graph).updateViews();

        // getFolderNodes is called on the root graph with true, and the inner graph of each folder
        // node it returns has its views refreshed.
        NodeCursor nc = manager.getFolderNodes(manager.getRootGraph(), true).nodes();

        while (nc.ok()) {
            LayoutNodeRef child = nc.node();
            graph = manager.getInnerGraph(child);
            ((SelectionModel) graph).updateViews();
            nc.advance();
        }
    }


    public boolean canImport(JComponent c, DataFlavor[] df) {
        for (int i = 0; i < df.length; i++) {
            // Accepts the drop as soon as any offered flavor equals TreePathTransferable.FLAVOR.
            if (TreePathTransferable.FLAVOR.equals(df[i])) {
                return true;
            }
        }

        return false;
    }
}
