/*
 * Checks how labels are measured, placed and painted by drawing onto white images and counting the
 * pixels of one colour. The tests cover a node label's fill, border and two-line text; placement
 * by model and position bytes; an edge label's box following its bounds; a graph view painting the
 * labels of two kinds of node; and a text box that wraps to the node width, with a shadow painter
 * that mirrors a label turned by 180 degrees.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Bounds;
import app.geom.Box;
import app.reflect.LayoutNodeRef;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class LabelPaintTest {
  private static BufferedImage white(int w, int h) {
    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, w, h);
    g.dispose();
    return image;
  }

  /**
   * Counts over the half-open range x0 ≤ x < x1, y0 ≤ y < y1. A pixel counts only when its RGB
   * value equals the colour exactly, so blended edge pixels of another shade are left out.
   */
  private static int count(BufferedImage image, Color color, int x0, int y0, int x1, int y1) {
    int n = 0;
    for (int x = x0; x < x1; x++)
      for (int y = y0; y < y1; y++)
        if (image.getRGB(x, y) == color.getRGB()) n++;
    return n;
  }

  @Test
  void nodeLabelIsMeasuredAndPaintedWithFillBorderAndText() {
    Frame frame = new Frame();
    frame.setLocation(10, 10);
    ParentProvider label = frame.addLabel();
    label.setText("Hi\nthere");
    label.setFillColor(Color.yellow);
    label.setLineColor(Color.blue);
    BufferedImage image = white(120, 80);
    Graphics2D g = image.createGraphics();
    label.paint(g);
    g.dispose();

    Box box = label.getBounds();
    assertEquals(10, box.x);
    assertEquals(10, box.y);
    // The test takes 12 as the least height of one line, so a height over 24 shows that the
    // newline split the text onto two lines.
    assertTrue(box.height > 2 * 12, "two lines high: " + box.height);
    int x1 = (int) (box.x + box.width), y1 = (int) (box.y + box.height);
    // (10, 20) lies on the box's left edge at x 10, so it must carry the blue border. The pixel
    // two in from the lower right corner must carry the yellow fill.
    assertEquals(Color.blue.getRGB(), image.getRGB(10, 20));
    assertEquals(Color.yellow.getRGB(), image.getRGB(x1 - 2, y1 - 2));
    assertTrue(count(image, Color.black, 11, 11, x1, y1) > 10, "text pixels");
    // No yellow pixel to the right of the box shows that the fill stays within the measured width.
    assertEquals(0, count(image, Color.yellow, x1 + 1, 0, 120, 80));
    // the text box lies inside the label, below its top margin
    Bounds text = label.getPainter().layoutBounds(label);
    assertEquals(2, text.getAnchorX());
    assertTrue(text.getWidth() > 0 && text.getWidth() < box.width);
  }

  @Test
  void nodeLabelsArePlacedByTheirModelAndPosition() {
    Frame frame = new Frame();
    frame.setSize(100, 60);
    ParentProvider label = frame.addLabel();
    label.setText("centre");
    label.measure(TextElement.defaultRenderContext());
    label.setModel((byte) 1); // internal, centred
    label.setPosition((byte) 100);
    // With the centred model the location is the frame centre (50, 30) less half the label size.
    assertEquals(50 - label.width / 2, label.getLocation().getX(), 1e-9);
    assertEquals(30 - label.height / 2, label.getLocation().getY(), 1e-9);
    label.setModel((byte) 2); // sandwich, below the node at the border distance
    label.setPosition((byte) 109);
    // A y of 64 puts the label's top below the frame's bottom edge, which is at 60.
    assertEquals(64, label.getLocation().getY(), 1e-9);
    label.setModel((byte) 4); // free: an offset from the corner
    // In the free model a translation of (5, 6) becomes the location itself.
    label.translate(5, 6);
    assertEquals(5, label.getLocation().getX(), 1e-9);
    assertEquals(6, label.getLocation().getY(), 1e-9);
  }

  @Test
  void anEdgeLabelsBoxLiesAtItsBounds() {
    Surface label = new Surface(new SelectionModel());
    label.setBounds(30, 40, 20, 10);
    label.setSize(20, 10);
    Box box = label.getBounds();
    assertEquals(30, box.x, 1e-9);
    assertEquals(40, box.y, 1e-9);
    // A point one unit inside the box's corner finds the label itself.
    assertEquals(label, label.findLabelAt(box.x + 1, box.y + 1));
  }

  @Test
  void aViewPaintsTheLabelsOfBoxesAndOfGenericRealizers() {
    SelectionModel graph = new SelectionModel();
    LayoutNodeRef box = graph.createNode();
    graph.getRealizer(box).setLineColor(null);
    graph.setLabelText(box, "Hi");
    RealizerUtil generic = new RealizerUtil();
    generic.setLocation(40, 0);
    generic.setLabelText("Hi");
    graph.createNode(generic);
    BufferedImage image = white(80, 40);
    Graphics2D g = image.createGraphics();
    new GraphView(graph).paintContent(g);
    g.dispose();

    // The two areas don't overlap, since the generic realizer starts at x 40, so the black pixels
    // in each area come from that area's own label.
    assertTrue(count(image, Color.black, 0, 0, 30, 30) > 10, "text of the box");
    assertTrue(count(image, Color.black, 40, 0, 70, 30) > 10, "text of the generic realizer");
  }

  @Test
  void textBoxWrapsToTheNodeWidthAndShadowMirrorsTurnedBounds() {
    Frame frame = new Frame();
    frame.setSize(40, 30);
    ParentProvider label = frame.addLabel();
    label.setText("one two three four");
    label.setPainter(TextBoxRenderer.INSTANCE);
    label.setAutoSizePolicy((byte) 1);
    label.measure(TextElement.defaultRenderContext());
    assertEquals(40, label.width);  // the frame width: painting takes the margins off again
    assertTrue(label.height > 3 * 12, "wrapped onto several lines: " + label.height);

    label.setRotationAngle(180);
    LabelPainter shadow = BasePainter.withShadow(TextBoxRenderer.INSTANCE);
    Bounds plain = TextBoxRenderer.INSTANCE.layoutBounds(label);
    Bounds mirrored = shadow.layoutBounds(label);
    // Turned by 180 degrees, the shadow's anchor is mirrored across the label width and its scale
    // changes sign. For example, a width of 40 and a plain anchor of 2 would give a mirrored
    // anchor of 38.
    assertEquals(label.width - plain.getAnchorX(), mirrored.getAnchorX(), 1e-9);
    assertEquals(-plain.getScale(), mirrored.getScale(), 1e-9);
  }
}
