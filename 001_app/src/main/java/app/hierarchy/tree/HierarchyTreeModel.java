/*
 * Presents a HierarchyManager's hierarchy as a Swing TreeModel whose root is the manager's root
 * graph and whose other entries are nodes. At construction, every node of the root graph, and
 * recursively of each folder node's inner graph, is added to its parent's child list, and tree
 * queries read those lists from childrenByNode. Parents are resolved on demand and cached. A
 * non-null comparator keeps each list ordered, both on insertion and when it is set. visibleNodes
 * and suppressEvents let package helpers remember selected nodes and reselect them without
 * re-entering.
 */
package app.hierarchy.tree;

import app.diagram.SelectionModel;
import app.reflect.Hypergraph;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;
import app.reflect.NodeCursor;
import app.util.NumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A specialized TreeModel implementation that connects to a {@link HierarchyManager} instance.
 */
public class HierarchyTreeModel implements TreeModel {
    //~ Instance fields ----------------------------------------------------------------------------

    HierarchyManager manager;

    /**
     * Copied before each notification loop, so a listener may remove itself during its callback.
     */
    ArrayList listeners;

    /**
     * Maps a parent (the root graph or a node) to the mutable list of its children in display
     * order.
     */
    Map childrenByNode;

    /**
     * Cache from a node to its parent node, or to the root graph for top-level nodes.
     */
    Map nodeParents;
    /**
     * Selected nodes gathered by prepareRemoval or rebuildVisibleNodes, to be selected again by
     * applySelection.
     */
    Set visibleNodes;

    TreeChangeBuffer modelListener;
    Comparator comparator;
    /**
     * True while applySelection runs; both rebuildVisibleNodes and applySelection return at once
     * while it is set.
     */
    boolean suppressEvents;

    //~ Constructors -------------------------------------------------------------------------------

    /**
     * Creates a new HierarchyTreeModel object.
     *
     * @param manager the hierarchy to be shown
     */
    public HierarchyTreeModel(HierarchyManager manager) {
        this.manager = manager;
        modelListener = new TreeChangeBuffer(this, null);
        listeners = new ArrayList();
        childrenByNode = new HashMap();
        nodeParents = new HashMap();
        visibleNodes = new HashSet();
        // The listener is registered before the structure is built and is removed again in
        // dispose.
        manager.addHierarchyListener(modelListener);
        buildStructure(manager.getRootGraph());
    }

    public void dispose() {
        listeners                = null;
        childrenByNode           = null;
        nodeParents              = null;
        visibleNodes             = null;
        manager.removeHierarchyListener(modelListener);
        manager                  = null;
        modelListener            = null;
    }
    
    //~ Methods ------------------------------------------------------------------------------------

  /**
   * A utility start method that establishes the internal structures required
   * for the hierarchy view.
   */
  private void buildStructure(Hypergraph g) {
		// Depth-first: a folder node is inserted before the nodes of its inner graph. With no
		// comparator set yet, each child list keeps the graph's node order.
		for (NodeCursor nc = g.nodes(); nc.ok(); nc.advance()) {
	  	LayoutNodeRef node = nc.node();
	  	insert(node);
        
	  	if (manager.isFolderNode(node)) {
			buildStructure(manager.getInnerGraph(node));
	  	}
		}
  }


    /**
     * Sets a new sorting order for the tree model.
     *
     * @param com the new Comparator to be used in the rebuilt of the hierarchy.
     */
    public void setComparator(Comparator com) {
        comparator = com;
        // Sorting runs from the root down through every child list; a null comparator leaves the
        // current order as it is and fires no event.
        sort(getRoot());

        if (isSorted()) {
            // One structure-changed event at the root tells listeners to reload the whole tree.
            TreeModelEvent event = new TreeModelEvent(this, new Object[] { getRoot() });
            for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();) {
                ((TreeModelListener) it.next()).treeStructureChanged(event);
            }
        }
    }

    private void sort(Object parent) {
        if (isSorted()) {
            // getChildren creates an empty list for a parent it has not seen, so a leaf yields an
            // empty list and the recursion stops there.
            ArrayList nodes = getChildren(parent);
            NumberUtil.sort(nodes, comparator);

            for (Iterator it = nodes.iterator(); it.hasNext();) {
                sort(it.next());
            }
        }
    }


    /**
     * Returns the currently used Comparator.
     *
     * @return the Comparator to be used in the rebuild of the hierarchy
     */
    public Comparator getComparator() {
        return comparator;
    }

    private boolean isSorted() {
        return comparator != null;
    }

    private Object getParent(Object child) {
        Object parent = nodeParents.get(child);

        // Not cached yet: a node without a parent node belongs to the root graph. The child must
        // be a LayoutNodeRef on this path.
        if (parent == null) {
            LayoutNodeRef node = (LayoutNodeRef) child;
            parent = manager.getParentNode(node);

            if (parent == null) {
                parent = manager.getRootGraph();
            }
            nodeParents.put(node, parent);
        }

        return parent;
    }

    public void addTreeModelListener(TreeModelListener l) {
        listeners.add(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        // dispose sets listeners to null, hence the check.
        if (listeners != null) {
            listeners.remove(l);
        }
    }

    public Object getChild(Object parent, int index) {
        return getChildren(parent).get(index);
    }

    public int getChildCount(Object parent) {
        return getChildren(parent).size();
    }

    public int getIndexOfChild(Object parent, Object child) {
        return getChildren(parent).indexOf(child);
    }

    public Object getRoot() {
        return manager.getRootGraph();
    }

    public boolean isLeaf(Object node) {
        if (node instanceof LayoutNodeRef) {
            LayoutNodeRef s = (LayoutNodeRef) node;

            // A node with no graph counts as a leaf; group and folder nodes never do, even with an
            // empty child list. Non-node objects such as the root graph are never leaves.
            if (s.getGraph() == null) {
                return true;
            } else if (manager.isGroupNode(s)) {
                return false;
            } else if (manager.isFolderNode(s)) {
                return false;
            }
            return true;
        }
        return false;
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        Object sel = path.getLastPathComponent();

        if (sel instanceof LayoutNodeRef) {
            LayoutNodeRef node = (LayoutNodeRef) sel;

            if (node.getGraph() instanceof SelectionModel) {
                SelectionModel graph = (SelectionModel) node.getGraph();
                // The node's state is backed up before its label text changes.
                graph.backupState(new MemberList(node).nodes());
                graph.setLabelText(node, newValue.toString());
                graph.updateViews();

                HierarchyManager m = HierarchyManager.getInstance(graph);
                if(m != null){
                  LayoutNodeRef n = m.getAnchorNode(graph);
                  // Walks outward through anchor nodes, refreshing each enclosing graph's views,
                  // until getAnchorNode returns null.
                  while(n != null){
                      graph = (SelectionModel)n.getGraph();
                      graph.updateViews();
                      n = m.getAnchorNode(n.getGraph());
                  }
                }
                
            }
        }
    }

    private int indexOf(Object node) {
        return getChildren(getParent(node)).indexOf(node);
    }

    private int insert(Object child) {
        ArrayList children = getChildren(getParent(child));

        if (isSorted()) {
            // find position
            int i = Collections.binarySearch(children, child, comparator);
            // binarySearch returns -(insertion point) - 1 when absent: inserting b into [a, c]
            // gives -2, so i becomes 1 and the list becomes [a, b, c]. When an equal element is
            // found at i, the new child goes in before it.
            if (i < 0) {
                i = -i - 1;
            }
            children.add(i, child);
            return i;
        } else {
            children.add(child);

            return children.size() - 1;
        }
    }

    private int remove(Object child) {
        List children = getChildren(getParent(child));
        int i = children.indexOf(child);
        // An absent child returns -1 and keeps its cached parent.
        if (i >= 0) {
            children.remove(i);
            nodeParents.remove(child);
        }
        return i;
    }

    private ArrayList getChildren(Object parent) {
        ArrayList children = (ArrayList) childrenByNode.get(parent);
        // Created lazily and stored, so even a read for an unknown parent adds an empty entry to
        // childrenByNode.
        if (children == null) {
            children = new ArrayList();
            childrenByNode.put(parent, children);
        }
        return children;
    }

    void prepareRemoval(LayoutNodeRef node) {
        SelectionModel g = (SelectionModel) node.getGraph();
        // Only nodes still in a graph and selected there are recorded.
        if ((g != null) && g.isSelected(node)) {
            visibleNodes.add(node);
        }
    }

    void rebuildVisibleNodes() {
        if (suppressEvents) {
            return;
        }

        visibleNodes.clear();

        // Explicit stack of graphs: each folder node pushes its inner graph, so every nested graph
        // is scanned for selected nodes. The root and every inner graph are cast to
        // SelectionModel.
        ArrayList graphStack = new ArrayList();
        graphStack.add(getRoot());

        while (!graphStack.isEmpty()) {
            SelectionModel graph =
                (SelectionModel) graphStack.remove(graphStack.size() - 1);
            NodeCursor nodeCursor = graph.nodes();

            while (nodeCursor.ok()) {
                LayoutNodeRef node = nodeCursor.node();

                if (graph.isSelected(node)) {
                    visibleNodes.add(node);
                }

                if (manager.isFolderNode(node)) {
                    graphStack.add(manager.getInnerGraph(node));
                }

                nodeCursor.advance();
            }
        }
    }

    void applySelection() {
        if (suppressEvents) {
            return;
        }

        // Set before reselecting, so any call to rebuildVisibleNodes or applySelection made
        // meanwhile returns at once; the finally block clears it even when setSelected throws.
        suppressEvents = true;

        try {
            for (Iterator it = visibleNodes.iterator(); it.hasNext();) {
                LayoutNodeRef nodeRef = (LayoutNodeRef) it.next();
                SelectionModel graph = (SelectionModel) nodeRef.getGraph();

                // Nodes that no longer belong to a graph are skipped.
                if (graph == null) {
                    continue;
                }
                graph.setSelected(nodeRef, true);
            }

            visibleNodes.clear();
        } finally {
            suppressEvents = false;
        }
    }

    //~ Static Methods -----------------------------------------------------------------------------

    /**
     * Creates a Comparator that orders node by the associated label.
     *
     * @return the new Comparator implementation
     */
    public static Comparator createNameComparator() {
        return new NameComparator();
    }

    /**
     * Creates a Comparator that orders node by the associated node type.
     *
     * @return the new Comparator implementation
     */
    public static Comparator createTypeComparator() {
        return new TypeComparator();
    }

    /**
     * Creates a Comparator that uses a custom sorting order. <em>Note: the manager may not be <code>null</code>!</em>
     *
     * @param manager the HierarchyManager whose settings will be used to
     *        determine order preference between nodes.
     *
     * @return the new Comparator implementation
     */
    public static Comparator createCustomComparator(HierarchyManager manager) {
        return new CustomComparator(manager);
    }

    // Accessors for the helper classes of this package.
    static int indexForInsert(HierarchyTreeModel model, Object o) {
        return model.insert(o);
    }

    static int indexForRemoval(HierarchyTreeModel model, Object o) {
        return model.remove(o);
    }

    static boolean isSorted(HierarchyTreeModel model) {
        return model.isSorted();
    }

    static int indexOf(HierarchyTreeModel model, Object o) {
        return model.indexOf(o);
    }
}
