package app.diagram;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Base of node painters: fills the body in the node colour and outlines it in the line colour;
 * a subclass draws the shape.
 */
public abstract class AbstractNodeRealizer implements NodeRealizerConfigA {
  public void paint(Frame frame, Graphics2D graphics) {
    // The colour is restored because paintNode, through isFilled and isDrawn, changes it on the
    // shared graphics.
    Color saved = graphics.getColor();
    paintNode(frame, graphics, frame.isSelected());
    graphics.setColor(saved);
  }

  /** Nothing goes over the labels. */
  public void paintOverlay(Frame frame, Graphics2D graphics) {
  }

  protected abstract void paintNode(Frame frame, Graphics2D graphics, boolean selected);

  /** The frame's fill colour, darker when selected. */
  protected Color getNodeColor(Frame frame, boolean selected) {
    Color color = frame.getFillColor();
    // A missing fill stays null when selected, so darker is never called on null.
    return selected && color != null ? color.darker() : color;
  }

  /** Sets the fill colour on the graphics; false when the node has none. */
  protected boolean isFilled(Frame frame, Graphics2D graphics) {
    // The selection state comes from the frame, not from the flag paintNode was given.
    Color fillColor = getNodeColor(frame, frame.isSelected());
    if (fillColor == null) {
      return false;
    }
    graphics.setColor(fillColor);
    return true;
  }

  /** Sets the line colour on the graphics; false when the node has none. */
  protected boolean isDrawn(Frame frame, Graphics2D graphics) {
    if (frame.getLineColor() == null) {
      return false;
    }
    graphics.setColor(frame.getLineColor());
    return true;
  }
}
