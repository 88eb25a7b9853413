/*
 * Checks that PasteAction stays disabled until FactoryHost holds a copy. Pasting at a given
 * location must centre the copy there inside the group node whose box holds that point, select
 * only the copy, and leave the stored location value unchanged.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.hierarchy.tree.HierarchyManager;
import app.reflect.LayoutNodeRef;
import java.awt.event.ActionEvent;
import org.junit.jupiter.api.Test;

class PasteActionTest {
  @Test
  void pastesTheCopyIntoTheGroupHoldingThePasteLocationAndSelectsIt() {
    SelectionModel graph = new SelectionModel();
    HierarchyManager hierarchy = new HierarchyManager(graph);
    LayoutNodeRef a = graph.createNode();
    graph.getRealizer(a).setSize(30, 30);
    LayoutNodeRef group = hierarchy.createGroupNodeIn(null);
    graph.getRealizer(group).setX(100);
    graph.getRealizer(group).setY(100);
    graph.getRealizer(group).setSize(200, 200);
    // A second group at x 400 lies away from the paste point, so only the first group can take the
    // copy.
    LayoutNodeRef far = hierarchy.createGroupNodeIn(null);
    graph.getRealizer(far).setX(400);
    FactoryHost clipboard = new FactoryHost(graph);
    PasteAction paste = new PasteAction(clipboard);
    assertFalse(paste.isEnabled());

    graph.setSelected(a, true);
    clipboard.copy(graph);
    assertTrue(paste.isEnabled());
    paste.putValue("PASTE_LOCATION", new Point(150, 150));
    paste.putValue("PASTE_TARGET_GROUP_POLICY", (byte) 2);
    paste.actionPerformed(new ActionEvent(graph, ActionEvent.ACTION_PERFORMED, ""));

    // The count is a, the two groups and the pasted copy, which comes last in nodeArray.
    assertEquals(4, graph.nodeCount());
    LayoutNodeRef copy = graph.nodeArray()[3];
    // 150,150 lies inside the group's box, which spans 100 to 300 in both directions.
    assertEquals(group, hierarchy.getParentNode(copy));
    assertEquals(150, graph.getRealizer(copy).getCenterX());
    assertEquals(150, graph.getRealizer(copy).getCenterY());
    assertTrue(graph.isSelected(copy));
    assertFalse(graph.isSelected(a));
    assertEquals(new Point(150, 150), paste.getValue("PASTE_LOCATION"));
  }
}
