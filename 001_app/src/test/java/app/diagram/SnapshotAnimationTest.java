/*
 * Checks two animations that use a picture of the graph as feedback. SnapshotAnimation moves its
 * picture along a path, centring it on the path point for the step fraction, and removes it on
 * finish. ImageFlipAnimation fades its picture in, raising the alpha of its pixels with the step.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import app.geom.Point;
import app.reflect.LayoutNodeRef;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class SnapshotAnimationTest {
  @Test
  void pictureOfTheGraphMovesAlongThePathAndFades() {
    SelectionModel graph = new SelectionModel();
    LayoutNodeRef node = graph.createNode();
    graph.getRealizer(node).setLocation(0, 0);
    graph.getRealizer(node).setSize(100, 50);
    graph.getRealizer(node).setFillColor(Color.red);
    // With no line colour, the pixel checks see only the red fill.
    graph.getRealizer(node).setLineColor(null);
    FeedbackManager feedback = new FeedbackManager(new GraphView(graph));
    CompositePath path = new CompositePath(Curves.DEFAULT, Curves.DEFAULT, Locations.FIRST, Locations.SECOND);
    path.add(new Point(50, 25));
    path.add(new Point(250, 125));

    // The path runs from (50, 25) to (250, 125), so step 0.5 puts the centre at (150, 75). The 100
    // x 50 node plus a 10-wide margin on each side gives a 120 x 70 picture, whose top left is
    // (150 - 60, 75 - 35) = (90, 40).
    SnapshotAnimation move = new SnapshotAnimation(feedback, graph, path, null, 100, null, new SelectionRenderer());
    move.start();
    move.step(0.5);
    ShapeNode picture = (ShapeNode) graph.drawables().next();
    assertEquals(new Rectangle(90, 40, 120, 70), picture.getBounds());   // centred on (150, 75)
    BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    picture.paint(g);
    g.dispose();
    assertEquals(Color.red.getRGB(), image.getRGB(150, 75));
    // (95, 45) is inside the picture but only 5 from its left and top edges, so it falls in the
    // margin and stays fully transparent.
    assertEquals(0, image.getRGB(95, 45));   // the margin around the node stays clear
    move.finish();
    assertFalse(graph.drawables().hasNext());

    ImageFlipAnimation fadeIn = new ImageFlipAnimation(feedback, graph, Curves.DEFAULT, path, true, null, 100, null,
        new SelectionRenderer());
    fadeIn.start();
    // The image is fetched once through the drawable wrapper; later steps change its pixels in
    // place, so this same object is checked after each step.
    BufferedImage shown = ImageDrawable.imageOf((ImageDrawable) DrawableWrapper.drawableOf(
        (DrawableWrapper) graph.drawables().next()));
    fadeIn.step(0);
    assertEquals(0, shown.getRGB(70, 45) >>> 24);   // node centre in the 140 x 90 picture
    fadeIn.step(0.5);
    assertEquals(127, shown.getRGB(70, 45) >>> 24);   // half of 255, rounded down
    fadeIn.step(1);
    // At step 1 the pixel is fully opaque red.
    assertEquals(Color.red.getRGB(), shown.getRGB(70, 45));
    fadeIn.finish();
  }
}
