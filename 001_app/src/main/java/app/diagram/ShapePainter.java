/*
 * Callback that paints for a realizer context onto a graphics context.
 */
package app.diagram;

import java.awt.Graphics2D;

public interface ShapePainter
{
     public void paintOn( RealizerContext edge, Graphics2D g2D );
}
