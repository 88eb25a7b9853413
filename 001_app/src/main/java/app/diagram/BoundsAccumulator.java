/*
 * Grows the given rectangle to cover both endpoints of each line passed to accept, so after the
 * last line it is the bounding box of all of them.
 */
package app.diagram;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

class BoundsAccumulator implements LineConsumer
{
	private final Rectangle2D b;
	private final LineShape owner;

	BoundsAccumulator(LineShape owner, Rectangle2D bounds)
	{
		this.owner = owner;
		this.b = bounds;
	}

	public void accept(Line2D theLine)
	{
		// A negative width or height marks an empty rectangle, so the first line sets the frame
		// from its endpoints. For example, (2,3)-(5,1) gives x 2..5 and y 1..3.
		if (b.getWidth() < 0 || b.getHeight() < 0)
		{
			b.setFrameFromDiagonal(theLine.getX1(), theLine.getY1(), theLine.getX2(), theLine.getY2());
			return;
		}
		b.add(theLine.getX1(), theLine.getY1());
		b.add(theLine.getX2(), theLine.getY2());
	}
}
