package app.diagram;

import java.awt.geom.Rectangle2D;

/**
 * This interface allows clients to hook in code at various phases of rendering.
 */
public interface RealizerConfigH {
  /**
   * Callback method invoked with the area of a frame.
   * @param frame the frame being rendered
   * @param drawArea the area to be rendered
   */
  void visitBounds(Frame frame, Rectangle2D drawArea);
}
