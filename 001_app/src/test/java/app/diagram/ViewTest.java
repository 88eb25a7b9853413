/*
 * Tests view painting and navigation. Nodes and the edge between them are drawn in their colours,
 * and MovingAnimator scrolls the view in the direction of its velocity. Pan steps shrink in world
 * units as zoom grows, and fit content toggles between a fitted zoom and the previous view.
 * ZoomAnimation interpolates zoom on a log scale and tells its listener once at start and once at
 * end.
 */
package app.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.reflect.LayoutNodeRef;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class ViewTest {
  @Test
  void viewPaintsEdgesAndNodesAndTheAnimatorScrollsIt() {
    SelectionModel g = new SelectionModel();
    LayoutNodeRef a = g.createNode();
    LayoutNodeRef b = g.createNode();
    g.getRealizer(a).setLocation(10, 10);
    g.getRealizer(b).setLocation(60, 10);
    g.createEdge(a, b);
    GraphView view = new GraphView(g);
    view.setSize(100, 50);
    BufferedImage image = new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();
    view.paint(graphics);
    graphics.dispose();
    // The expected pixel is the default node fill, a light blue-grey.
    assertEquals(new Color(0xCC, 0xCC, 0xFF).getRGB(), image.getRGB(25, 25)); // inside node a
    // (50, 25) lies between node a and node b at x 60, on the straight edge.
    assertEquals(Color.black.getRGB(), image.getRGB(50, 25));                 // on the edge

    view.setViewPoint(100, 50);
    MovingAnimator animator = new MovingAnimator(view, 120, 80);
    // The velocity (3, 4) has length 5, so one tick moves along the direction (0.6, 0.8) by a
    // distance of √5.
    animator.setVelocity(3, 4);
    animator.start();
    animator.actionPerformed(null);
    double step = Math.sqrt(5);
    assertEquals(100 + 0.6 * step, view.getViewPoint().getX(), 1e-9);
    // The target point's y is expected 30 beyond the view point's new y.
    assertEquals(50 + 0.8 * step + 30, animator.getTargetPoint().y, 1e-9);
  }

  @Test
  void panStepsScaleWithZoomAndFitContentToggles() {
    SelectionModel g = new SelectionModel();
    g.getRealizer(g.createNode()).setLocation(10, 10);
    g.getRealizer(g.createNode()).setLocation(60, 10);
    GraphView view = new GraphView(g);
    view.setSize(100, 50);
    view.setZoom(2);
    NavigationController navigation = new NavigationController(view);

    double x = view.getCenter().getX();
    new PanAction(navigation, (byte) 4, null).actionPerformed(null);
    // Pan direction 4 moves the centre towards larger x.
    assertEquals(x + 10, view.getCenter().getX(), 1e-9); // 20 screen units at zoom 2

    FitContentAction fit = new FitContentAction(navigation, null);
    fit.actionPerformed(null);
    // The zoom is min(100 / 80, 50 / 30) = 1.25, so the wider extent decides. The centre x is the
    // midpoint of the node span from 10 to 90.
    assertEquals(1.25, view.getZoom(), 1e-9);             // nodes span 80 x 30
    assertEquals(50, view.getCenter().getX(), 1e-9);
    fit.actionPerformed(null);                             // second press restores
    assertEquals(2, view.getZoom(), 1e-9);
    assertEquals(x + 10, view.getCenter().getX(), 1e-9);
  }

  @Test
  void zoomAnimationStepsOnALogScaleAndTellsItsListener() {
    GraphView view = new GraphView(new SelectionModel());
    StringBuilder heard = new StringBuilder();
    ZoomAnimation zoom = new ZoomAnimation(view, 4, new AnimationListener() {
      public void onStart() { heard.append("start "); }
      public void onEnd() { heard.append("end"); }
    }, 300, new FeedbackManager(view));
    zoom.start();
    zoom.step(0.5);
    // A linear blend of 1 and 4 would give 2.5; the log scale gives 2^1.
    assertEquals(2, view.getZoom(), 1e-9); // halfway between 2^0 and 2^2
    zoom.step(1);
    assertEquals(4, view.getZoom(), 1e-9);
    zoom.finish();
    // After finish, restoreOriginal brings back the starting zoom of 1.
    zoom.restoreOriginal();
    assertEquals(1, view.getZoom(), 1e-9);
    assertEquals("start end", heard.toString());
  }
}
