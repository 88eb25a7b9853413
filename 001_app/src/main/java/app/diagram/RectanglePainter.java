/*
 * Shape node that paints and measures one fixed rectangle by passing that rectangle to the outer
 * RectangleDrawer for both calls.
 */
package app.diagram;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

class RectanglePainter implements ShapeNode
{
    private final Rectangle2D val$rect;
    private final RectangleDrawer this$0;

    RectanglePainter( RectangleDrawer aOuter, Rectangle2D aRect )
	{
        this$0 = aOuter;
        val$rect = aRect;
	}

    public void paint( Graphics2D g )
    {
        this$0.paintRectangle( g, val$rect );
    }

    public Rectangle getBounds()
    {
        return this$0.getRectangleBounds( val$rect );
    }
}
