/*
 * Exercises editing a nested graph hierarchy. Folding a node swaps its ProxyRealizer between an
 * open and a folded realizer, and tree drag and drop moves nodes into folders without losing the
 * expanded rows. Moving a subgraph carries inner graphs and group membership along. Proxies paint
 * and read as their current realizer, and endpoint updates clear bends undoably. ModelTree mirrors
 * selection both ways until its models are disposed, and ItemBinder publishes group structure as
 * labelings and later restores them.
 */
package app.hierarchy.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.diagram.Frame;
import app.diagram.GraphView;
import app.diagram.ProxyRealizer;
import app.diagram.RealizerContext;
import app.diagram.RealizerUtil;
import app.diagram.SelectionModel;
import app.diagram.UndoController;
import app.diagram.undo.UndoUnit;
import app.layout.grouping.GroupKeys;
import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.Test;

class HierarchyEditingTest {
    @Test
    void foldingSwitchesTheProxyAndDroppedNodesMoveIntoTheFolder() {
        SelectionModel root = new SelectionModel();
        HierarchyManager manager = new HierarchyManager(root);
        // With the event handler listening, giving the node an inner graph switches the proxy from
        // the first realizer added to the second.
        manager.addHierarchyListener(new HierarchyEventHandler());
        ProxyRealizer proxy = new ProxyRealizer();
        Frame open = new Frame();
        Frame folded = new Frame();
        proxy.addRealizer(open);
        proxy.addRealizer(folded);
        LayoutNodeRef folder = root.createNode(proxy);
        LayoutNodeRef a = root.createNode();
        root.setLabelText(a, "a");
        SelectionModel inner = new SelectionModel();
        manager.setInnerGraph(folder, inner);
        assertSame(folded, proxy.getCurrentRealizer());

        JTree tree = new JTree(new HierarchyTreeModel(manager));
        // The selected tree path names the drop target, so importing a's path while folder is
        // selected moves a into folder's inner graph.
        tree.setSelectionPath(new TreePath(new Object[] {root, folder}));
        TreeTransferHandler handler = new TreeTransferHandler(manager);
        assertTrue(handler.importData(tree, new TreePathTransferable(new TreePath[] {new TreePath(new Object[] {root, a})})));
        // After the drop the root holds only folder, and the inner graph holds a node that kept
        // the label "a"; the tree model lists it as folder's only child.
        assertEquals(1, root.nodeCount());
        assertEquals(1, inner.nodeCount());
        assertEquals("a", inner.getRealizer(inner.nodeArray()[0]).getLabelText());
        assertEquals(1, tree.getModel().getChildCount(folder));
    }

    @Test
    void aFolderTurnedIntoAGroupShowsTheProxysOpenLookAgain() {
        SelectionModel root = new SelectionModel();
        HierarchyManager manager = new HierarchyManager(root);
        manager.addHierarchyListener(new HierarchyEventHandler());
        StringBuilder kinds = new StringBuilder();
        // This listener records only event types 6 and 4, in the order they arrive.
        manager.addHierarchyListener(e -> kinds.append(e.getType() == 6 || e.getType() == 4 ? e.getType() + " " : ""));
        ProxyRealizer proxy = new ProxyRealizer(new Frame());
        proxy.addRealizer(new Frame());
        LayoutNodeRef node = root.createNode(proxy);
        manager.setInnerGraph(node, new SelectionModel());
        // Realizer 1, the one added second, is current once the node has an inner graph.
        assertSame(proxy.getRealizer(1), proxy.getCurrentRealizer());

        manager.removeInnerGraph(node);
        manager.setParent(new MemberList(root.createNode()), node);
        // The three hierarchy calls together produce three pairs of 6 followed by 4, and the open
        // realizer 0 ends up current again.
        assertEquals("6 4 6 4 6 4 ", kinds.toString());
        assertSame(proxy.getRealizer(0), proxy.getCurrentRealizer());
    }

    @Test
    void aNodeDroppedFromOneFolderIntoAnotherKeepsTheTreeRows() {
        SelectionModel root = new SelectionModel();
        HierarchyManager manager = new HierarchyManager(root);
        LayoutNodeRef f1 = root.createNode();
        LayoutNodeRef f2 = root.createNode();
        SelectionModel inner1 = new SelectionModel();
        SelectionModel inner2 = new SelectionModel();
        manager.setInnerGraph(f1, inner1);
        manager.setInnerGraph(f2, inner2);
        LayoutNodeRef a = inner1.createNode();
        inner2.createNode();
        JTree tree = new JTree(new HierarchyTreeModel(manager));
        // Row 2 is f2 only while f1 is collapsed, so f2 is expanded first; expanding f1 afterwards
        // gives five rows.
        tree.expandRow(2);
        tree.expandRow(1); // root, f1, a, f2, its node
        TreeTransferHandler handler = new TreeTransferHandler(manager);

        tree.setSelectionPath(new TreePath(new Object[] {root, f2}));
        handler.importData(tree, new TreePathTransferable(new TreePath[] {new TreePath(new Object[] {root, f1, a})}));
        // The moved node now shows under f2, and both folders stay expanded.
        assertEquals(5, tree.getRowCount());
        tree.setSelectionPath(new TreePath(new Object[] {root, f1}));
        // After the first drop inner2 holds its own node and the moved one at index 1; that one is
        // dropped back into f1.
        handler.importData(tree, new TreePathTransferable(new TreePath[] {new TreePath(new Object[] {root, f2, inner2.nodeArray()[1]})}));
        assertEquals(5, tree.getRowCount());
        assertEquals(1, inner1.nodeCount());
    }

    @Test
    void aFolderMovedIntoAnotherFolderKeepsItsInnerGraphAndAGroupItsMembers() {
        SelectionModel root = new SelectionModel();
        HierarchyManager manager = new HierarchyManager(root);
        LayoutNodeRef folder = root.createNode();
        SelectionModel content = new SelectionModel();
        manager.setInnerGraph(folder, content);
        LayoutNodeRef group = manager.createGroupNode(root);
        manager.setParent(new MemberList(root.createNode()), group);
        LayoutNodeRef target = root.createNode();
        SelectionModel inner = new SelectionModel();
        manager.setInnerGraph(target, inner);

        MemberList moved = new MemberList(folder);
        // The moved set starts with folder and adds group and every node whose parent is group,
        // which here is the single member created above.
        for (LayoutNodeRef n : root.nodeArray()) {
            if (n == group || manager.getParentNode(n) == group) {
                moved.add(n);
            }
        }
        manager.moveSubgraph(moved, target);
        // The three new nodes come in order: folder's copy, which keeps content as its inner graph
        // with content anchored on the copy, then the group's copy, then the member, whose parent
        // is the group's copy.
        assertEquals(3, inner.nodeCount());
        LayoutNodeRef[] copies = inner.nodeArray();
        assertSame(content, manager.getInnerGraph(copies[0]));
        assertSame(copies[0], manager.getAnchorNode(content));
        assertTrue(manager.isGroupNode(copies[1]));
        assertSame(copies[1], manager.getParentNode(copies[2]));
    }

    @Test
    void aProxyIsShownAndReadAsItsCurrentRealizer() {
        SelectionModel graph = new SelectionModel();
        TreeGraphBuilder builder = new TreeGraphBuilder();
        builder.setUseRoundedCorners(true);
        // The builder gives a "group" node a ProxyRealizer; a label set on the proxy reaches its
        // current realizer, and the rounded-corner style yields the fill 0xF8ECC9.
        ProxyRealizer group = (ProxyRealizer) graph.getRealizer(builder.createNode(graph, "group"));
        group.setLabelText("Group");
        assertEquals(new Color(0xF8ECC9), group.getFillColor());
        assertEquals("Group", group.getCurrentRealizer().getLabelText());
        ProxyRealizer generic = new ProxyRealizer(new RealizerUtil()); // the default configuration draws no body
        generic.setLocation(0, 70);
        graph.createNode(generic);

        BufferedImage image = new BufferedImage(110, 110, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // The white fill is painted first so the generic node's empty body can be told apart from
        // the black of a fresh RGB image.
        g.setColor(Color.white);
        g.fillRect(0, 0, 110, 110);
        new GraphView(graph).paintContent(g);
        g.dispose();
        assertEquals(new Color(0xF8ECC9).getRGB(), image.getRGB(90, 50));
        assertEquals(Color.white.getRGB(), image.getRGB(15, 85));
    }

    @Test
    void endpointUpdateClearsBendsUndoably() {
        SelectionModel g = new SelectionModel();
        new HierarchyManager(g);
        UndoController undo = new UndoController();
        new UndoUnit(g, undo);
        LayoutNodeRef s = g.createNode();
        LayoutNodeRef t = g.createNode();
        CandidateSet edge = g.createEdge(s, t);
        RealizerContext realizer = g.getEdgeRealizer(edge);
        realizer.addBend(3, 4);

        // Called with true, t and s, updateEdge removes the bend, and because the UndoUnit records
        // the change, undo brings the bend back.
        new EdgeEndpointUpdater().updateEdge(edge, true, t, s);
        assertEquals(0, realizer.getBends().size());
        undo.undo();
        assertEquals(1, realizer.getBends().size());
    }

    @Test
    void modelTreeSelectionFollowsTheGraphAndTheOtherWayRound() {
        SelectionModel root = new SelectionModel();
        HierarchyManager manager = new HierarchyManager(root);
        LayoutNodeRef a = root.createNode();
        LayoutNodeRef b = root.createNode();
        ModelTree tree = new ModelTree(manager);

        root.setSelected(a, true);
        // Selecting a in the graph selects its path in the tree; selecting b's path in the tree
        // selects b and deselects a in the graph.
        assertEquals(new TreePath(new Object[] {root, a}), tree.getSelectionPath());
        tree.setSelectionPath(new TreePath(new Object[] {root, b}));
        assertTrue(root.isSelected(b));
        assertFalse(root.isSelected(a));
        tree.disposeModels();
        root.setSelected(a, true);
        // After disposeModels the tree reports no selection even though a is selected again in the
        // graph.
        assertEquals(null, tree.getSelectionPath());
    }

    @Test
    void itemBinderRegistersTheGroupStructureForLayoutAndRestoresIt() {
        SelectionModel root = new SelectionModel();
        HierarchyManager manager = new HierarchyManager(root);
        LayoutNodeRef group = manager.createGroupNode(root);
        LayoutNodeRef empty = manager.createGroupNode(root);
        LayoutNodeRef a = root.createNode();
        manager.setParent(new MemberList(a), group);

        ItemBinder binder = new ItemBinder(root);
        binder.install();
        // By default install marks even the empty group as a group, gives a its group as parent
        // id, and uses each node itself as its node id.
        assertTrue(root.getLabeling(GroupKeys.GROUP_KEY).getBool(empty));
        assertSame(group, root.getLabeling(GroupKeys.PARENT_ID_KEY).get(a));
        assertSame(a, root.getLabeling(GroupKeys.NODE_ID_KEY).get(a));
        binder.restoreSaved();
        // restoreSaved removes GROUP_KEY again, since the graph had none before install.
        assertEquals(null, root.getLabeling(GroupKeys.GROUP_KEY));

        binder.setEnabled(true); // only groups with children count as groups
        binder.install();
        assertTrue(root.getLabeling(GroupKeys.GROUP_KEY).getBool(group));
        assertFalse(root.getLabeling(GroupKeys.GROUP_KEY).getBool(empty));
    }
}
