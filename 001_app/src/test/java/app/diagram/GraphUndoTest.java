/*
 * Checks that a GraphTracker attached to a SelectionModel records structural changes into an
 * UndoController, so that a node removal and a change of edge ends can be undone and redone.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;
import org.junit.jupiter.api.Test;

class GraphUndoTest {
  @Test
  void removalsAndNewEndsAreUndoneAndRedone() {
    SelectionModel graph = new SelectionModel();
    UndoController undo = new UndoController();
    new GraphTracker(graph, undo);
    LayoutNodeRef a = graph.createNode(), b = graph.createNode();
    graph.getRealizer(a).setX(30);
    CandidateSet edge = graph.createEdge(a, b);

    graph.removeNode(a); // its edge goes first
    assertEquals(1, graph.nodeCount());
    // Removing a records two steps, the edge and then the node, so two undos are needed to bring
    // both back.
    undo.undo();
    undo.undo();
    assertTrue(graph.contains(a) && graph.contains(edge));
    assertSame(a, edge.getSource());
    assertEquals(30, graph.getRealizer(a).getX());

    graph.changeEdge(edge, b, a);
    // A new change made after the undos leaves nothing to redo.
    assertFalse(undo.canRedo());
    undo.undo();
    assertSame(a, edge.getSource());
    undo.redo();
    assertSame(b, edge.getSource());
    // After the redo, a is the edge's target, which gives it one incoming edge.
    assertEquals(1, a.inDegree());
  }
}
