/*
 * Shows that RouterLayouter passes the router only the edges marked for routing. An edge-mode
 * labeling picks one edge, the router sees its choice through the affected-edges labeling, and
 * that labeling is gone again once doLayout returns.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;
import app.util.DataProviderAdapter;
import diagram.layout.routing.core.Router;
import org.junit.jupiter.api.Test;

class RouterLayouterTest {
  @Test
  void routerSeesOnlyTheRoutedEdgesWhileItRuns() {
    SelectionModel graph = new SelectionModel();
    LayoutNodeRef a = graph.createNode(), b = graph.createNode();
    graph.getRealizer(b).setLocation(100, 0);
    final CandidateSet routed = graph.createEdge(a, b), kept = graph.createEdge(b, a);
    // Only the edge "routed" maps to MODE_ROUTED; every other edge maps to null, so "kept" is left
    // out.
    graph.addLabeling(LayoutKeys.EDGE_MODE_KEY, new DataProviderAdapter() {
      public Object get(Object edge) {
        return edge == routed ? LayoutKeys.MODE_ROUTED : null;
      }
    });
    Router router = new Router() {
      public boolean canLayout(SelectionModel g) {
        return true;
      }

      public void doLayout(SelectionModel g) {
        for (CandidateSet edge : g.edgeArray())
          if (g.getLabeling(LayoutKeys.AFFECTED_EDGES_KEY).getBool(edge))
            g.getEdgeRealizer(edge).addBend(65, -50);
      }
    };
    new RouterLayouter(router).doLayout(graph);

    assertEquals(1, graph.getEdgeRealizer(routed).bendCount());
    assertEquals(0, graph.getEdgeRealizer(kept).bendCount());
    assertNull(graph.getLabeling(LayoutKeys.AFFECTED_EDGES_KEY));
    // The bend's y of -50 becomes the minimum y of the routed edge's path, showing the bend went
    // into that edge's actual path.
    assertEquals(-50, graph.getEdgeRealizer(routed).getPath().getBounds2D().getMinY(), 1e-9);
  }
}
