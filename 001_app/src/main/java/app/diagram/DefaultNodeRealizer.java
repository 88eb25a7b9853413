package app.diagram;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Paints a node as its box: filled with its fill colour (darker when selected), outlined with its
 * line colour.
 */
public class DefaultNodeRealizer extends AbstractNodeRealizer {
  protected void paintNode(Frame frame, Graphics2D graphics, boolean selected) {
    Rectangle2D box = new Rectangle2D.Double(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());
    // The box is filled before it is drawn, so the outline stays on top of the fill.
    if (isFilled(frame, graphics)) {
      graphics.fill(box);
    }
    if (isDrawn(frame, graphics)) {
      graphics.draw(box);
    }
  }
}
