package app.diagram;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;

/**
 * Draws a graph without a view: filled as a view draws it (edges, then nodes in render order), or
 * as the outlines of its node boxes.
 */
public class RouteRenderer {
  public void drawFilled(Graphics2D g, SelectionModel graph) {
    // Edges go first so nodes are painted over their ends.
    for (CandidateSet edge : graph.edgeArray()) {
      graph.getEdgeRealizer(edge).paint(g);
    }
    // Render order puts group nodes before their members, so members show on top.
    for (Object node : RenderSorter.renderOrder(graph)) {
      GraphView.drawConfig(g, graph.getRealizer((LayoutNodeRef) node));
    }
  }

  public void drawOutline(Graphics2D g, SelectionModel graph) {
    for (LayoutNodeRef node : graph.nodeArray()) {
      Frame f = graph.getRealizer(node);
      // Only the node boxes are drawn; shapes, labels and edges are left out.
      g.draw(new Rectangle2D.Double(f.getX(), f.getY(), f.getWidth(), f.getHeight()));
    }
  }
}
