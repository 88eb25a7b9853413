/*
 * Paints an SVG-backed node into an image and checks pixels: the drawing should stretch to the
 * frame, a hidden frame should draw nothing, and an icon made from the painter's document should
 * keep the drawing's height of 20.
 */
package app.vector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.diagram.Frame;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VectorNodePainterTest {
  @Test
  void nodeShowsTheDrawingStretchedToItsFrame(@TempDir Path dir) throws Exception {
    Path svg = dir.resolve("box.svg");
    // The drawing is 10 by 20 with red only in its upper 10 units. On a 20 by 40 frame at (10, 10)
    // it scales by 2, so red should cover y 10 to 30, while y 40 keeps the new image's initial
    // black.
    Files.writeString(svg, "<svg xmlns='http://www.w3.org/2000/svg' width='10' height='20' viewBox='0 0 10 20'>"
        + "<rect x='0' y='0' width='10' height='10' fill='#ff0000'/></svg>");
    VectorNodePainter painter = new VectorNodePainter(svg.toUri().toURL());
    Frame frame = new Frame();
    frame.setLocation(10, 10);
    frame.setSize(20, 40);
    BufferedImage image = new BufferedImage(50, 60, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    painter.paint(frame, g);
    frame.setVisible(false);
    frame.setLocation(35, 10);
    painter.paint(frame, g);
    g.dispose();

    assertEquals(Color.red.getRGB(), image.getRGB(20, 20));  // upper half of the frame: the red square
    assertEquals(0xff000000, image.getRGB(20, 40));          // lower half: nothing drawn
    assertEquals(0xff000000, image.getRGB(40, 20));          // a hidden node draws nothing
    assertEquals(20, new VectorIcon(painter.getDocument()).getIconHeight());
  }
}
