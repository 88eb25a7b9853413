/*
 * Paints a node as a shared GeneralPath given in unit coordinates, scaled to the frame's width and
 * height and moved to its corner. Hit tests map the point back into the same unit space, so
 * drawing and containment agree.
 */
package app.diagram;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class ShapeNodePainter extends AbstractNodeRealizer implements RealizerConfigE
{
   private final GeneralPath path;


   public ShapeNodePainter(final GeneralPath path) {
      this.path = path;
   }


   protected void paintNode(final Frame frame, final Graphics2D graphics, final boolean selected) {
      // Translating and then scaling maps a unit point (u, v) to (x + u·width, y + v·height);
      // (0.5, 0.5) lands on the frame's center.
      final AffineTransform transform = new AffineTransform();
      transform.translate(frame.getX(), frame.getY());
      transform.scale(frame.getWidth(), frame.getHeight());
      final Shape shape;
      // The path's monitor is held while the transformed copy is built, and the copy is what gets
      // filled and drawn.
      synchronized(this.path) {
         shape = this.path.createTransformedShape(transform);
      }

      if(this.isFilled(frame, graphics)) {
         graphics.fill(shape);
      }

      if(this.isDrawn(frame, graphics)) {
         graphics.draw(shape);
      }

   }


   /**
    * The selected flag is dropped: the base color is looked up as if the node were not selected.
    */
   protected Color getNodeColor(final Frame frame, final boolean selected) {
      return super.getNodeColor(frame, false);
   }


   public boolean containsPoint(final Frame frame, final double x, final double y) {
      // Example: a frame at x = 10 with width 20 maps x = 20 to 0.5 before testing the path.
      return this.path.contains((x - frame.getX()) / frame.getWidth(), (y - frame.getY()) / frame.getHeight());
   }
}
