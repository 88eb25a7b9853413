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

    new GroupAction(view).groupSelected(view);
    LayoutNodeRef group = hierarchy.getParentNode(a);
    assertTrue(hierarchy.isGroupNode(group));
    assertEquals(group, hierarchy.getParentNode(b));
    assertNull(hierarchy.getParentNode(c));
    assertEquals("Group", graph.getRealizer(group).getLabelText());
    assertTrue(graph.isSelected(a) && graph.isSelected(b), "selection restored");
    assertEquals(4, graph.nodeCount());

    graph.setSelected(a, false);
    graph.setSelected(b, false);
    graph.setSelected(group, true);
    new UngroupAction(view).ungroupSelection(view);
    assertFalse(hierarchy.isGroupNode(group));
    assertNull(hierarchy.getParentNode(a));
    assertEquals(50, graph.getLocation(b).x);
    assertTrue(graph.isSelected(group));
  }
}
