package app.diagram;

import java.awt.Graphics2D;
import java.awt.Rectangle;

// Paints nothing at all
class EmptyPainter implements ShapeNode {
  public void paint(final Graphics2D g) {
    // do nothing
  }

  public Rectangle getBounds() {
    // A negative width and height make this an empty rectangle.
    return new Rectangle(0,0, -1, -1);
  }
}
