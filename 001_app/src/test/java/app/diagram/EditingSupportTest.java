/*
 * Covers four editing helpers. MoveHandler locks a drag to one axis, and ZoomPanel's combo box
 * drives the GraphView zoom. DelayedSelectionSupport reports only the last node selection of a
 * burst when its timer action fires. Overlay and RectangleDrawer provide drag feedback. Callbacks
 * and timer actions are invoked directly.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Point;
import app.reflect.LayoutNodeRef;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class EditingSupportTest {
  @Test
  void moveHandlerKeepsTheDragOnItsAxis() {
    List<String> moves = new ArrayList<>();
    Manipulator recorder = (x, y) -> moves.add(x + "," + y);
    // From 10,20, a horizontal handler keeps y 20 and takes x 50, and a vertical one keeps x 10
    // and takes y 70.
    new MoveHandler(recorder, new Point(10, 20), AbstractMoveHandler.HORIZONTAL).moveTo(50, 70);
    new MoveHandler(recorder, new Point(10, 20), AbstractMoveHandler.VERTICAL).moveTo(50, 70);
    assertEquals(List.of("50.0,20.0", "10.0,70.0"), moves);
  }

  @Test
  void zoomBoxSetsTheViewZoomAndRestoresAnUnreadableEntry() {
    GraphView view = new GraphView(new SelectionModel());
    ZoomPanel panel = new ZoomPanel(view);
    ZoomPanel.getComboBox(panel).setSelectedItem("150 %");
    assertEquals(1.5, view.getZoom(), 1e-9);
    // An entry that does not parse as a zoom leaves the zoom at 1.5, and the box shows that zoom
    // again as text.
    ZoomPanel.getComboBox(panel).setSelectedItem("big");
    assertEquals("150.0%", ZoomPanel.getComboBox(panel).getSelectedItem());
    ZoomPanel.getComboBox(panel).setSelectedIndex(1);
    // The test expects the entry at index 1 to stand for zoom 1.0.
    assertEquals(1.0, view.getZoom(), 1e-9);
  }

  @Test
  void delayedSelectionHearsOnlyTheLastNodeChangeOfABurst() {
    SelectionModel graph = new SelectionModel();
    LayoutNodeRef a = graph.createNode(), b = graph.createNode();
    List<Object> settled = new ArrayList<>();
    // The timer is never awaited; the SelectionTimerAction calls below fire its listener by hand.
    DelayedSelectionSupport support = new DelayedSelectionSupport(graph, 60000, (byte) 1) {
      protected void selectionSettled(SelectionEvent event) {
        settled.add(event.getSubject());
      }
    };
    SelectionTimerListener listener = support.listener;
    graph.setSelected(a, true);
    graph.setSelected(b, true);
    // The edge is selected last, yet the test expects only b, the last node selected, to be
    // reported, and the second action call adds nothing.
    graph.setSelected(graph.getEdgeRealizer(graph.createEdge(a, b)).getEdge(), true);
    new SelectionTimerAction(listener).actionPerformed(null);
    new SelectionTimerAction(listener).actionPerformed(null);
    assertEquals(List.of(b), settled);
  }

  @Test
  void dragFeedbackShowsOneRangeMarkerAndRectangles() {
    GraphView view = new GraphView(new SelectionModel());
    Overlay overlay = new Overlay(view, new Point(100, 50));
    overlay.dragTo(new Point(130, 90));
    overlay.dragTo(new Point(80, 90));
    assertEquals(1, view.getPaintables().size());
    // After a drag to 130,90 and then back to 80,90, a single marker remains in the view.
    assertEquals(new java.awt.Rectangle(10, 30, 150, 40), ((ShapeNode) view.getPaintables().get(0)).getBounds());
    overlay.finish();
    assertEquals(0, view.getPaintables().size());

    ShapeNode box = new RectangleDrawer(java.awt.Color.red).createPainter(new java.awt.geom.Rectangle2D.Double(5, 5, 10, 10));
    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(20, 20, java.awt.image.BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics2D g = image.createGraphics();
    box.paint(g);
    g.dispose();
    assertEquals(java.awt.Color.red.getRGB(), image.getRGB(5, 10));
    // The image starts black, so red at x 5 and black at the centre 10,10 show an outline drawn
    // with no fill.
    assertEquals(0xff000000, image.getRGB(10, 10));
    // The bounds reach one pixel past the 5 to 15 rectangle on every side.
    assertEquals(new java.awt.Rectangle(4, 4, 12, 12), box.getBounds());
  }
}
