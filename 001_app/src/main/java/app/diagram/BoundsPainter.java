/*
 * Paints a selection model created with this painter through a selection renderer, and reports
 * that model's bounds as its own.
 */
package app.diagram;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 *  Paints its selection model with a selection renderer.
 */
class BoundsPainter implements ShapeNode {
	/**
	 * Package-visible, so other code in the package can replace the model that is painted and
	 * measured.
	 */
	SelectionModel bounds;
	Renderer painter;
	private final GraphView diagram;
	BoundsPainter(final GraphView view) {
		diagram = view;
		bounds = new SelectionModel();
		painter = new SelectionRenderer();
	}

	public void paint(final Graphics2D grr) {
		painter.render(grr, bounds);
	}

	public Rectangle getBounds() {
		return bounds.getBounds();
	}
}
