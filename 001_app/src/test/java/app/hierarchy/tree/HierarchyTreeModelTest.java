/*
 * Checks how HierarchyTreeModel orders children in a nested hierarchy. With no comparator,
 * children come in creation order, grouped nodes appear under their group and inner-graph nodes
 * under their folder. Name and type comparators reorder them. With a custom comparator, an
 * insertion event carries the sorted index and the path of the parent.
 */
package app.hierarchy.tree;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.diagram.SelectionModel;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;
import java.util.ArrayList;
import java.util.List;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import org.junit.jupiter.api.Test;

class HierarchyTreeModelTest {
    /**
     * Creates a node in the given graph and labels it.
     */
    private static LayoutNodeRef node(SelectionModel g, String label) {
        LayoutNodeRef n = g.createNode();
        g.setLabelText(n, label);
        return n;
    }

    /**
     * Collects the name of each child of the parent, in the model's order.
     */
    private static List labels(HierarchyTreeModel model, Object parent) {
        List result = new ArrayList();
        for (int i = 0; i < model.getChildCount(parent); i++) {
            result.add(NameComparator.nameOf(model.getChild(parent, i)));
        }
        return result;
    }

    @Test
    void ordersNestedNodesByNameKindAndCustomOrder() {
        SelectionModel root = new SelectionModel();
        HierarchyManager manager = new HierarchyManager(root);
        node(root, "b");
        LayoutNodeRef folder = node(root, "f");
        LayoutNodeRef group = node(root, "g");
        node(root, "a");
        LayoutNodeRef c = node(root, "c");
        manager.setParent(new MemberList(c), group);
        SelectionModel inner = new SelectionModel();
        manager.setInnerGraph(folder, inner);
        node(inner, "z");
        node(inner, "y");

        HierarchyTreeModel model = new HierarchyTreeModel(manager);
        // c no longer appears among root's children because it now sits under group g.
        assertEquals(List.of("b", "f", "g", "a"), labels(model, root));
        assertEquals(List.of("c"), labels(model, group));
        assertEquals(List.of("z", "y"), labels(model, folder));

        model.setComparator(HierarchyTreeModel.createNameComparator());
        assertEquals(List.of("a", "b", "f", "g"), labels(model, root));
        assertEquals(List.of("y", "z"), labels(model, folder));
        model.setComparator(HierarchyTreeModel.createTypeComparator());
        // The folder f and the group g come ahead of the plain nodes a and b.
        assertEquals(List.of("f", "g", "a", "b"), labels(model, root));

        model.setComparator(HierarchyTreeModel.createCustomComparator(manager));
        List inserted = new ArrayList();
        model.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) { }
            public void treeNodesInserted(TreeModelEvent e) {
                // Records each insertion's first child index, followed by the length of its parent
                // path.
                inserted.add(e.getChildIndices()[0]);
                inserted.add(e.getPath().length);
            }
            public void treeNodesRemoved(TreeModelEvent e) { }
            public void treeStructureChanged(TreeModelEvent e) { }
        });
        inner.setLabelText(inner.createNode(), "x"); // unlabelled when inserted: sorts before y and z
        assertEquals(List.of(0, 2), inserted);      // index 0 under the path [root, folder]
        // The path of an inner graph is its root followed by the folder that owns it, the same
        // parent path the insertion event carried.
        assertArrayEquals(new Object[] {root, folder}, manager.getPath(inner));
    }
}
