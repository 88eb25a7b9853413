/*
 * Highlights the node a drop would land on: a 2-unit frame in the hot spot colour around the
 * target's box. With no target it draws nothing and reports empty bounds.
 */
package app.diagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Marks the node a drop would go to with a frame around its box; nothing without a target.
 */
class DropFeedback implements ShapeNode {
  private final DropHandler handler;
  /**
   * Null means no drop target is shown.
   */
  private Frame target;

  DropFeedback(DropHandler handler) {
    this.handler = handler;
  }

  void setTarget(Frame target) {
    this.target = target;
  }

  Frame getTarget() {
    return target;
  }

  public void paint(Graphics2D g) {
    if (target != null) {
      // The colour and stroke are saved here and put back below, so painting done after this is
      // unaffected.
      Color color = g.getColor();
      java.awt.Stroke stroke = g.getStroke();
      g.setColor(Frame.getHotSpotColor());
      g.setStroke(new BasicStroke(2));
      // The frame's centre line is 2 units outside the box, and the 2-wide stroke reaches 1 unit
      // further out, so getBounds grows the box by 3 on each side.
      g.draw(new Rectangle2D.Double(target.getX() - 2, target.getY() - 2, target.getWidth() + 4, target.getHeight() + 4));
      g.setStroke(stroke);
      g.setColor(color);
    }
  }

  public Rectangle getBounds() {
    if (target == null) {
      return new Rectangle();
    }
    return new Rectangle2D.Double(target.getX() - 3, target.getY() - 3, target.getWidth() + 6, target.getHeight() + 6).getBounds();
  }
}
