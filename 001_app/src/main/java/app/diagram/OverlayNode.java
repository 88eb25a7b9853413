package app.diagram;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import app.geom.Box;

class OverlayNode extends SelectionModel implements ShapeNode {

	private final HighlightLayer owner;

	OverlayNode(HighlightLayer owner)
	{
		this.owner = owner;
	}

	/**
	 * Paints this node and, if enabled, the highlight of the owner on the given <code>graphics</code>.
	 *
	 * @param graphics the graphics context to paint on.
	 */
	public void paint(Graphics2D graphics)
	{
		// The first edge's realizer is painted before any highlight, so highlights draw on top.
		edgeRealizerOf(firstEdge()).paint(graphics);
		if (HighlightLayer.isHighlighting(owner))
		{
			// a highlighted item takes precedence over the highlighted node
			if (owner.highlightsItems() && HighlightLayer.highlightedItem(owner) != null)
			{
				owner.paintHighlight(graphics, HighlightLayer.highlightedItem(owner));
				return;
			}
			if (HighlightLayer.highlightedNode(owner) != null)
			{
				owner.paintHighlight(graphics, owner.getGraph().nodeRealizerOf(HighlightLayer.highlightedNode(owner)));
			}
		}
	}

	/**
	 * @see ShapeNode#getBounds()
	 */
	public Rectangle getBounds()
	{
		// Bounds grow to cover every highlight that may be painted, including both node and item,
		// even though paint draws only one.
		Rectangle ret = getGraphBounds();
		if (HighlightLayer.isHighlighting(owner))
		{
			if (HighlightLayer.highlightedNode(owner) != null)
			{
				Frame realizer = owner.getGraph().nodeRealizerOf(HighlightLayer.highlightedNode(owner));
				ret = ret.union(owner.highlightShape(realizer)
				                  .getBounds()).getBounds();
			}
			if (owner.highlightsItems() && HighlightLayer.highlightedItem(owner) != null)
			{
				Box threeD = HighlightLayer.highlightedItem(owner).getBounds();
				// Adding the two opposite corners of the box extends the rectangle to contain it.
				ret.add(threeD.getX(), threeD.getY());
				ret.add(threeD.getX() + threeD.getWidth(), threeD.getY() + threeD.getHeight());
			}
		}
		return ret;
	}
}
