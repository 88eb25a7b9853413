/*
 * Checks GroupAction and UngroupAction on a graph managed by a HierarchyManager, and checks that a
 * group node is painted beneath its member. Grouping makes a new group node labelled "Group" the
 * parent of the selected nodes and keeps them selected. Ungrouping the selected group frees its
 * members where they stand.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.hierarchy.tree.HierarchyManager;
import app.reflect.LayoutNodeRef;
import org.junit.jupiter.api.Test;

class GroupActionTest {
  @Test
  void groupsTheSelectionUnderANewLabelledGroupAndUngroupsItAgain() {
    SelectionModel graph = new SelectionModel();
    HierarchyManager hierarchy = new HierarchyManager(graph);
    LayoutNodeRef a = graph.createNode(), b = graph.createNode(), c = graph.createNode();
    graph.setLocation(a, 10, 10);
    graph.setLocation(b, 50, 10);
    graph.setSelected(a, true);
    graph.setSelected(b, true);
    GraphView view = new GraphView(graph);

    // c is not selected, so it stays outside the new group.
    new GroupAction(view).groupSelected(view);
    LayoutNodeRef group = hierarchy.getParentNode(a);
    assertTrue(hierarchy.isGroupNode(group));
    assertEquals(group, hierarchy.getParentNode(b));
    assertNull(hierarchy.getParentNode(c));
    assertEquals("Group", graph.getRealizer(group).getLabelText());
    assertTrue(graph.isSelected(a) && graph.isSelected(b), "selection restored");
    // The count is the three original nodes plus the new group.
    assertEquals(4, graph.nodeCount());

    graph.setSelected(a, false);
    graph.setSelected(b, false);
    graph.setSelected(group, true);
    new UngroupAction(view).ungroupSelection(view);
    // After ungrouping, the group node still exists and stays selected but no longer counts as a
    // group, and b keeps its x of 50.
    assertFalse(hierarchy.isGroupNode(group));
    assertNull(hierarchy.getParentNode(a));
    assertEquals(50, graph.getLocation(b).x);
    assertTrue(graph.isSelected(group));
  }

  @Test
  void groupNodesArePaintedBeneathTheirMembers() {
    SelectionModel graph = new SelectionModel();
    HierarchyManager hierarchy = new HierarchyManager(graph);
    LayoutNodeRef member = graph.createNode();
    graph.getRealizer(member).setFillColor(java.awt.Color.red);
    LayoutNodeRef group = hierarchy.createGroupNodeIn(null);
    graph.getRealizer(group).setSize(60, 60);
    graph.getRealizer(group).setFillColor(java.awt.Color.blue);
    // The member's red where it lies and the group's blue elsewhere in the group's box show that
    // the group is painted first.
    hierarchy.setParent(new app.reflect.MemberList(member), group);
    GraphView view = new GraphView(graph);
    view.setSize(80, 80);
    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(80, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics2D g = image.createGraphics();
    view.paint(g);
    g.dispose();
    assertEquals(java.awt.Color.red.getRGB(), image.getRGB(15, 15));
    assertEquals(java.awt.Color.blue.getRGB(), image.getRGB(45, 45));
  }
}
