/*
 * Paints a GraphView into a white 140 by 100 image and checks the pixels of two edge painters.
 * FramedEdgePainter outlines a thick stroked band, fills it with a property colour and widens it
 * for the target arrow. CurveShape bends through a handle and follows a drag of that handle. Both
 * edges join 20 by 20 nodes at 0,40 and 100,40, whose centres lie on y 50.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.reflect.LayoutNodeRef;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class EdgePaintTest {
  private static BufferedImage paint(SelectionModel graph) {
    GraphView view = new GraphView(graph);
    view.setSize(140, 100);
    BufferedImage image = new BufferedImage(140, 100, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 140, 100);
    view.paint(g);
    g.dispose();
    return image;
  }

  /**
   * Scans column x downward and returns the first row that is not white, or -1 when the whole
   * column is white.
   */
  private static int top(BufferedImage image, int x) {
    for (int y = 0; y < image.getHeight(); y++)
      if (image.getRGB(x, y) != Color.white.getRGB()) return y;
    return -1;
  }

  private static LayoutNodeRef node(SelectionModel g, double x, double y) {
    LayoutNodeRef n = g.createNode();
    g.getRealizer(n).setLocation(x, y);
    g.getRealizer(n).setSize(20, 20);
    return n;
  }

  @Test
  void framedEdgeFillsTheStrokedPathWithTheArrowMergedAtTheClippedEnd() {
    SelectionModel graph = new SelectionModel();
    PropertyRealizerContext realizer = new PropertyRealizerContext();
    realizer.setProperty(FramedEdgePainter.FILL_COLOR_KEY, Color.yellow);
    realizer.setLineStyle(LineStyle.getInstance(5, (byte) 0));
    realizer.setTargetArrow(Arrow.STANDARD);
    realizer.setPainter(new FramedEdgePainter());
    graph.createEdge(node(graph, 0, 40), node(graph, 100, 40), realizer);
    BufferedImage image = paint(graph);

    // Column 60 lies between the two nodes and clear of both, and row 50 is the edge's centre
    // line.
    assertEquals(Color.yellow.getRGB(), image.getRGB(60, 50));
    int outline = 0;
    for (int y = 0; y < 100; y++) if (image.getRGB(60, y) == Color.black.getRGB()) outline++;
    assertEquals(2, outline);   // the band's two borders
    assertTrue(top(image, 60) >= 46, "a band 5 wide: " + top(image, 60));
    assertTrue(top(image, 90) < top(image, 60), "the arrow widens the frame before the target");
    Rectangle2D path = realizer.getPath().getBounds2D();
    // The path is clipped at the facing node borders: a's right edge at x 20 and b's left edge at
    // x 100.
    assertEquals(20, path.getMinX());
    assertEquals(100, path.getMaxX());
  }

  @Test
  void curveBendsThroughItsHandleAndFollowsAHandleDrag() {
    SelectionModel graph = new SelectionModel();
    CurveShape curve = new CurveShape();
    graph.createEdge(node(graph, 0, 40), node(graph, 100, 40), curve);
    BufferedImage image = paint(graph);
    // 60 is midway between the node centres at x 10 and 110, and the curve reaches up to the
    // handle's y of 25.
    assertEquals(60, curve.handle.getX());
    assertEquals(25, curve.handle.getY());
    assertEquals(Color.black.getRGB(), image.getRGB(60, 25));
    assertEquals(25, curve.getPath().getBounds2D().getMinY(), 0.5);

    curve.handle.y = 75;
    curve.handleMoved(curve.handle, 60, 75);
    assertEquals(-1f, curve.getTension());
    // getPath is called before the handle is read again, so the check shows the handle is still at
    // 75 after a path request.
    curve.getPath();
    assertEquals(75, curve.handle.getY());
    assertEquals(75, curve.getPath().getBounds2D().getMaxY(), 0.5);
  }
}
