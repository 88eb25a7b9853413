/*
 * Reads the animator's target point and its dx and dy anew on each paint and bounds call, so the
 * drawing follows the animator's current state. The bounds cover both the circle and the line's
 * far end.
 */
package app.diagram;

import app.geom.Point;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

/**
 * Shows a moving animator in its view: a ring at the target point and a line along the velocity.
 */
final class AnimatorIndicator implements ShapeNode {
  private static final double RADIUS = 5.0;

  private final MovingAnimator animator;

  AnimatorIndicator(MovingAnimator animator) {
    this.animator = animator;
  }

  public void paint(Graphics2D g) {
    Point p = animator.getTargetPoint();
    g.draw(new Ellipse2D.Double(p.x - RADIUS, p.y - RADIUS, 2 * RADIUS, 2 * RADIUS));
    g.draw(new Line2D.Double(p.x, p.y, p.x + MovingAnimator.getDx(animator), p.y + MovingAnimator.getDy(animator)));
  }

  public Rectangle getBounds() {
    Point p = animator.getTargetPoint();
    double dx = MovingAnimator.getDx(animator);
    double dy = MovingAnimator.getDy(animator);
    double x = Math.min(p.x - RADIUS, p.x + dx);
    double y = Math.min(p.y - RADIUS, p.y + dy);
    // Corners are floored and extents ceiled, plus one pixel, to round outward. E.g. with p (10,
    // 10) and dx 8: x is 5, and width is ceil(18 - 5) + 1 = 14.
    return new Rectangle((int) Math.floor(x), (int) Math.floor(y),
        (int) Math.ceil(Math.max(p.x + RADIUS, p.x + dx) - x) + 1, (int) Math.ceil(Math.max(p.y + RADIUS, p.y + dy) - y) + 1);
  }
}
