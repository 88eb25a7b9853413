/*
 * Checks that a Viewer activated on a GraphView installs a MagnifierPainter whose lens draws the
 * graph enlarged around the lens centre, with a black outline at the lens radius.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Point;
import app.reflect.LayoutNodeRef;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class MagnifierTest {
  @Test
  void lensShowsTheGraphMagnifiedAroundItsCentre() {
    SelectionModel graph = new SelectionModel();
    LayoutNodeRef node = graph.createNode();
    // The node spans 90 to 110 in both directions and is centred on the lens point 100,100.
    graph.getRealizer(node).setLocation(90, 90);
    graph.getRealizer(node).setSize(20, 20);
    graph.getRealizer(node).setFillColor(Color.red);
    graph.getRealizer(node).setLineColor(null);
    GraphView canvas = new GraphView(graph);
    canvas.setSize(200, 200);
    Viewer viewer = new Viewer(canvas);
    viewer.activate();
    MagnifierPainter lens = Viewer.getMagnifier(viewer);
    lens.setLens(new Point(100, 100));
    lens.setRadius(40);
    BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
    for (int pass = 0; pass < 2; pass++) {   // the first paint only schedules the lens
      Graphics2D g = image.createGraphics();
      g.setColor(Color.white);
      g.fillRect(0, 0, 200, 200);
      canvas.paint(g);
      g.dispose();
    }

    // Doubled about 100,100, the node reaches from 80 to 120, so x 115 is inside it and x 125 is
    // outside.
    assertEquals(Color.red.getRGB(), image.getRGB(115, 100));   // the node, twice as large
    assertEquals(Color.white.getRGB(), image.getRGB(125, 100)); // beyond the magnified node
    // 60 is the lens centre 100 less the radius 40.
    assertEquals(Color.black.getRGB(), image.getRGB(60, 100));  // the lens outline
    // The lens is the single paintable that the viewer adds to the canvas.
    assertEquals(1, canvas.getPaintables().size());
  }
}
