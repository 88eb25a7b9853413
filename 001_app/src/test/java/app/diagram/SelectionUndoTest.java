/*
 * Verifies that select-all and deselect-all become undoable steps once an UndoUnit ties a graph to
 * an UndoController, with the undo and redo actions enabled to match. A second test shows that an
 * UndoUnit does not keep a discarded graph from being garbage collected, while the unit of a graph
 * still in use can still be found.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.diagram.undo.UndoUnit;
import app.reflect.LayoutNodeRef;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SelectionUndoTest {
  /**
   * Counts selected nodes by checking each node in the graph's node array.
   */
  private static int selectedCount(SelectionModel g) {
    int n = 0;
    for (LayoutNodeRef node : g.nodeArray()) {
      n += g.isSelected(node) ? 1 : 0;
    }
    return n;
  }

  @Test
  void selectAllAndDeselectAllAreUndoneAndRedone() {
    SelectionModel g = new SelectionModel();
    g.createNode();
    LayoutNodeRef b = g.createNode();
    g.createNode();
    g.setSelected(b, true);
    UndoController undo = new UndoController();
    // The unit is not kept in a variable; UndoUnit.forGraph later finds a unit from its graph
    // alone.
    new UndoUnit(g, undo);
    List events = new ArrayList();
    // The listener keeps only event type codes; select-all is expected to report 12 and then 13.
    g.addGraphListener(e -> events.add(e.getType()));
    GraphView view = new GraphView(g);
    ActionEvent click = new ActionEvent(view, ActionEvent.ACTION_PERFORMED, "");

    // Only b was selected beforehand, so select-all raises the count from 1 to 3, and one undo
    // brings it back to b alone.
    new SelectAllAction().actionPerformed(click);
    assertEquals(3, selectedCount(g));
    assertEquals(List.of((byte) 12, (byte) 13), events);
    assertTrue(undo.getUndoAction().isEnabled());
    assertFalse(undo.getRedoAction().isEnabled());

    undo.getUndoAction().actionPerformed(click);
    assertEquals(1, selectedCount(g));
    assertTrue(g.isSelected(b));
    assertFalse(undo.getUndoAction().isEnabled());
    undo.getRedoAction().actionPerformed(click);
    assertEquals(3, selectedCount(g));

    DeselectAllAction deselect = new DeselectAllAction(view);
    // With reselect switched off, the action clears all three selections, and undo restores them.
    deselect.setReselect(false);
    deselect.actionPerformed(click);
    assertEquals(0, selectedCount(g));
    undo.undo();
    assertEquals(3, selectedCount(g));
    assertTrue(undo.canRedo());
  }

  @Test
  void aDiscardedGraphWithAnUndoUnitIsCollectedWhileAKeptGraphKeepsItsUnit() throws InterruptedException {
    SelectionModel kept = new SelectionModel();
    new UndoUnit(kept, new UndoController());
    SelectionModel discarded = new SelectionModel();
    new UndoUnit(discarded, new UndoController());
    // The weak reference lets the test see whether the graph was collected without holding the
    // graph itself.
    WeakReference ref = new WeakReference(discarded);
    discarded = null;
    // Runs up to 50 rounds of gc with 10 ms pauses and stops early once the reference is cleared,
    // since a single System.gc call need not collect anything.
    for (int i = 0; i < 50 && ref.get() != null; i++) {
      System.gc();
      Thread.sleep(10);
    }
    assertNull(ref.get());
    // The kept graph still has its unit, so units are tracked per graph.
    assertNotNull(UndoUnit.forGraph(kept));
  }
}
