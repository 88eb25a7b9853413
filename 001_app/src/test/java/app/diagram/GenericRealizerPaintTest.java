/*
 * Checks nodes whose painting comes from a named configuration. A map from config interfaces to
 * implementations is registered under "triangle" with GenericRealizerRegistry, and a RealizerUtil
 * created with that name paints, hit-tests and reports hot spots through those parts. Two more
 * tests paint a ResizeHandle and a BracketPainter's handle in white onto a black image and compare
 * the pixels and the bounds.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Box;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.Map;
import org.junit.jupiter.api.Test;

class GenericRealizerPaintTest {
  /** Handles are 4x4 squares centred on their spot. */
  static class SquareHandles extends HotSpotPainter {
    /**
     * Draws a square from x-2 to x+2 and from y-2 to y+2 around the spot.
     */
    protected void paintHandle(byte hotSpot, double x, double y, Graphics2D g) {
      g.fillRect((int) x - 2, (int) y - 2, 4, 4);
    }

    /**
     * A hit counts when both distances are at most 2, which matches the edges of the drawn square.
     */
    protected boolean hitHandle(byte hotSpot, double x, double y, double hitX, double hitY) {
      return Math.abs(hitX - x) <= 2 && Math.abs(hitY - y) <= 2;
    }
  }

  @Test
  void paintsTheConfiguredTriangleAndHandlesHeadless() {
    // In the unit square, with y growing downward, the triangle covers the lower left half below
    // the diagonal from 0,0 to 1,1.
    GeneralPath triangle = new GeneralPath();
    triangle.moveTo(0, 1);
    triangle.lineTo(1, 1);
    triangle.lineTo(0, 0);
    triangle.closePath();
    GenericRealizerRegistry registry = RealizerUtil.getFactory();
    Map config = registry.newMap();
    ShapeNodePainter painter = new ShapeNodePainter(triangle);
    // One painter object serves both painter keys, and below, one handles object serves both
    // handle keys.
    config.put(NodeRealizerConfigA.class, painter);
    config.put(RealizerConfigE.class, painter);
    SquareHandles handles = new SquareHandles();
    config.put(RealizerConfigC.class, handles);
    config.put(RealizerConfigD.class, handles);
    registry.addConfig("triangle", config);

    RealizerUtil node = new RealizerUtil("triangle");
    node.setLocation(20, 20);
    node.setSize(40, 40);
    node.setFillColor(Color.red);
    node.setLineColor(null);
    node.setSelected(true);
    // The node covers 20 to 60 in both directions, so the points probed below fall in the filled
    // lower left half or in the empty upper right half.
    BufferedImage image = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 80, 80);
    node.paint(g);
    g.dispose();

    assertEquals(Color.red.getRGB(), image.getRGB(25, 55)); // lower left half; selection keeps the colour
    assertEquals(Color.white.getRGB(), image.getRGB(55, 25)); // upper right half stays empty
    assertEquals(Color.black.getRGB(), image.getRGB(14, 14)); // handle 0 sits 6 off the corner
    assertTrue(node.contains(25, 55));
    assertFalse(node.contains(55, 25));
    // 66,40 is 6 right of the right edge at mid-height, the same distance handle 0 sits off its
    // corner, and 40,40 is the node's centre.
    assertEquals(7, node.hotSpotHit(66, 40));
    assertEquals(8, node.hotSpotHit(40, 40));
    assertEquals(painter, registry.getConfigValue("triangle", RealizerConfigE.class));
    // RealizerConfigF was never put into the map, so its lookup yields null.
    assertEquals(null, registry.getConfigValue("triangle", RealizerConfigF.class));
  }

  @Test
  void resizeHandleDrawsItsLineWithCrossesPastTheEnds() {
    ResizeHandle handle = new ResizeHandle(ResizeHandle.VERTICAL, (byte) 0, new Box(20, 30, 0, 0), 10, 50, null, 1);
    BufferedImage image = new BufferedImage(40, 70, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    // The image starts black (0xff000000), so white pixels mark what the handle drew after this
    // colour was set.
    g.setColor(Color.white);
    handle.paint(g);
    g.dispose();

    assertEquals(new Rectangle(15, 0, 10, 60), handle.getBounds());
    assertEquals(Color.white.getRGB(), image.getRGB(20, 2));  // the line runs 10 past the start
    assertEquals(Color.white.getRGB(), image.getRGB(17, 7));  // a cross arm at the start
    assertEquals(0xff000000, image.getRGB(10, 30));           // nothing beside the line
  }

  @Test
  void bracketGuideCoversItsLinesAndDrawsThemNextToTheNode() {
    BracketPainter bracket = new BracketPainter((byte) 0, (byte) 1, new app.geom.Point(30, 0), 80, 0, null, 10, 0, 40, 25);
    java.awt.geom.Rectangle2D node = new java.awt.geom.Rectangle2D.Double(50, 30, 20, 20);
    ShapeNode handle = bracket.createHandle(node);
    BufferedImage image = new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.white);
    handle.paint(g);
    g.dispose();

    // The test expects the bounds to reach 10 above the image's top edge.
    assertEquals(new Rectangle(2, -10, 98, 70), handle.getBounds());
    for (int y : new int[] {10, 25, 30, 40})
      assertEquals(Color.white.getRGB(), image.getRGB(60, y), "guide line at " + y);
    // Column 22 is where the test expects the bracket that joins the guides at 10 and 40.
    assertEquals(Color.white.getRGB(), image.getRGB(22, 20));  // the bracket between 10 and 40
    assertEquals(0xff000000, image.getRGB(60, 20));
  }
}
