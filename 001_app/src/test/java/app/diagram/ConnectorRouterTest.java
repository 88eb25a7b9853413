/*
 * Checks that ConnectorRouter draws a straight edge between movable nodes and an orthogonal route
 * once the source is frozen, reading the edge's path back as integer points.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.reflect.LayoutNodeRef;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ConnectorRouterTest {
  /**
   * Takes the first coordinate pair of each path segment and truncates it; for moves and straight
   * lines that pair is the segment's end point.
   */
  private static List<String> points(RealizerContext edge) {
    List<String> points = new ArrayList<>();
    double[] c = new double[6];
    for (PathIterator it = edge.getPath().getPathIterator(null); !it.isDone(); it.next()) {
      it.currentSegment(c);
      points.add((int) c[0] + "," + (int) c[1]);
    }
    return points;
  }

  @Test
  void fixedSourceGetsABendAboveItAndAnOrthogonalRoute() {
    SelectionModel graph = new SelectionModel();
    LayoutNodeRef a = graph.createNode(), b = graph.createNode();
    graph.getRealizer(a).setLocation(0, 100);
    graph.getRealizer(a).setSize(20, 20);
    graph.getRealizer(b).setLocation(100, 0);
    graph.getRealizer(b).setSize(20, 20);
    RealizerContext edge = graph.getEdgeRealizer(graph.createEdge(a, b));
    edge.setRouter(new ConnectorRouter());

    // Node a spans x 0 to 20 and y 100 to 120, and b spans x 100 to 120 and y 0 to 20, so 20,100
    // is a's top right corner and 100,20 is b's bottom left.
    assertEquals(List.of("20,100", "100,20"), points(edge));  // a movable source: straight, clipped at the corners
    graph.getRealizer(a).setFrozen(true);
    // The frozen route leaves a's top centre, climbs 20 to y 80, runs across and drops to b's
    // bottom centre. The path turns twice, but only one bend is stored, at y 80.
    assertEquals(List.of("10,100", "10,80", "110,80", "110,20"), points(edge));
    assertEquals(1, edge.bendCount());
    assertEquals(80, ((app.geom.Point) edge.getBends().get(0)).y);
  }
}
