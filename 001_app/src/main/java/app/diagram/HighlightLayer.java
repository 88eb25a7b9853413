/*
 * Holds the graph, node and label to highlight and paints an orange outline two pixels wide around
 * one of them. A node's outline is its realizer's box grown by MARGIN on every side, while a
 * label's outline is its own bounds unchanged. The shared outline helper restores the graphics
 * color and stroke afterwards, so later painting on the same graphics keeps its settings.
 */
package app.diagram;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import app.geom.Box;
import app.reflect.LayoutNodeRef;

/**
 * Highlights a node of a graph, or a label, by outlining it: highlighting while either is given,
 * the label taking precedence.
 */
class HighlightLayer {

	/**
	 * With a margin of 3, a 10 by 10 box at (0,0) is outlined as a 16 by 16 rectangle at (-3,-3).
	 */
	private static final double MARGIN = 3;

	private final SelectionModel graph;
	private final LayoutNodeRef node;
	private final TextElement item;

	HighlightLayer(SelectionModel graph, LayoutNodeRef node, TextElement item)
	{
		this.graph = graph;
		this.node = node;
		this.item = item;
	}

	SelectionModel getGraph()
	{
		return graph;
	}

	static boolean isHighlighting(HighlightLayer layer)
	{
		// Both fields null means there is nothing to outline.
		return layer.node != null || layer.item != null;
	}

	boolean highlightsItems()
	{
		return item != null;
	}

	static TextElement highlightedItem(HighlightLayer layer)
	{
		return layer.item;
	}

	static LayoutNodeRef highlightedNode(HighlightLayer layer)
	{
		return layer.node;
	}

	/** The node's box widened by a margin. */
	Shape highlightShape(Frame realizer)
	{
		return new Rectangle2D.Double(realizer.getX() - MARGIN, realizer.getY() - MARGIN,
		                              realizer.getWidth() + 2 * MARGIN, realizer.getHeight() + 2 * MARGIN);
	}

	void paintHighlight(Graphics2D g, Frame realizer)
	{
		outline(g, highlightShape(realizer));
	}

	void paintHighlight(Graphics2D g, TextElement label)
	{
		Box b = label.getBounds();
		outline(g, new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight()));
	}

	private static void outline(Graphics2D g, Shape shape)
	{
		// Saving the color and stroke before changing them is what lets the caller's drawing
		// continue unaffected.
		Color color = g.getColor();
		Stroke stroke = g.getStroke();
		g.setColor(Color.ORANGE);
		g.setStroke(new BasicStroke(2));
		g.draw(shape);
		g.setColor(color);
		g.setStroke(stroke);
	}
}
