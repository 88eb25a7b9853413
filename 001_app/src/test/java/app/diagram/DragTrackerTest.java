/*
 * Checks where a drag tracker leaves an edge label at the end of a drag. Each gesture begins with
 * onAdd at the label's current spot, the test moves the label's bounds by hand, and onRemove ends
 * the gesture; then the label's centre and the result sample are read. The edge runs straight from
 * (20, 10) to (200, 10) between two 20 by 20 nodes, so its middle is (110, 10). The second test
 * checks that onClear before a gesture still leaves the start sample at index 0.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Bounds;
import app.geom.Point;
import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;
import org.junit.jupiter.api.Test;

class DragTrackerTest {
  @Test
  void aDraggedEdgeLabelSnapsToTheMiddleWhenNearElseTakesTheNearestPlace() {
    SelectionModel graph = new SelectionModel();
    LayoutNodeRef a = graph.createNode(), b = graph.createNode();
    graph.getRealizer(a).setSize(20, 20);
    graph.getRealizer(b).setSize(20, 20);
    graph.getRealizer(b).setX(200);
    CandidateSet edge = graph.createEdge(a, b); // from (20, 10) to (200, 10)
    RealizerContext realizer = graph.getEdgeRealizer(edge);
    Router router = new ConnectorRouter();
    realizer.setRouter(router);
    RealizedElement label = new RealizedElement(edge, realizer, new Bounds(0, 0, 40, 10));
    DragTracker tracker = new DragTracker(router);

    // The gesture starts at (110, 10), the middle of the edge.
    tracker.onAdd(new EditEvent(null, label, 110, 10, false, new Probe(null, null)));
    label.getBounds().setCenter(new Point(115, 18)); // dragged within the snap distance of the middle
    tracker.onRemove(new EditEvent(null, label, 115, 18, true, new Probe(null, null)));
    assertEquals(new Point(110, 10), label.getBounds().getCenter());
    // Side 0 goes with the label centred on the edge line itself, at (110, 10) as asserted just
    // above.
    assertEquals(0, DragTracker.getResultSample(tracker).getSide());

    tracker.onAdd(new EditEvent(null, label, 110, 10, false, new Probe(null, null)));
    label.getBounds().setCenter(new Point(150, 30)); // too far: the nearest place, below the edge
    tracker.onRemove(new EditEvent(null, label, 150, 30, true, new Probe(null, null)));
    // The x coordinate stays at the middle, 110, instead of following the drag to 150, and a y of
    // 17 puts the centre below the line at y 10; the test expects side 2 for that place.
    assertEquals(new Point(110, 17), label.getBounds().getCenter());
    assertEquals(2, DragTracker.getResultSample(tracker).getSide());
  }

  @Test
  void aGestureAfterAClearStillStartsFromTheRoutersDefaultPlace() {
    SelectionModel graph = new SelectionModel();
    CandidateSet edge = graph.createEdge(graph.createNode(), graph.createNode());
    RealizerContext realizer = graph.getEdgeRealizer(edge);
    Router router = new ConnectorRouter();
    realizer.setRouter(router);
    RealizedElement label = new RealizedElement(edge, realizer, new Bounds(0, 0, 40, 10));
    DragTracker tracker = new DragTracker(router);

    tracker.onClear();
    tracker.onAdd(new EditEvent(null, label, 10, 10, false, new Probe(null, null)));
    // Even right after onClear, the gesture's start sample has index 0.
    assertEquals(0, DragTracker.getStartSample(tracker).getIndex());
  }
}
