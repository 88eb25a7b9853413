/*
 * Draws a horizontal line through the overlay origin that covers the x range from the origin to
 * the mouse, extended 60 units past each end, then marks the origin with a cross.
 */
package app.diagram;

import app.geom.Point;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

/**
 * Paints range marker.
 */
class RangeMarkerPainter implements ShapeNode {
	private final Point newMouseCoordinates;

	private final Overlay owner;

	RangeMarkerPainter(final Overlay owner, final Point newMouseCoordinates) {
		this.owner = owner;
		this.newMouseCoordinates = newMouseCoordinates;
	}

	public void paint(final Graphics2D grr) {
		final double left = Math.min(owner.getOrigin().x, newMouseCoordinates.x);
		final double right = Math.max(owner.getOrigin().x, newMouseCoordinates.x);
		final Line2D line = new Line2D.Double(left - 60, owner.getOrigin().y, right + 60,
				owner.getOrigin().y);
		grr.draw(line);
		// mark the origin
		ResizeHandle.drawCross(grr, owner.getOrigin().x, owner.getOrigin().y);
	}

	public Rectangle getBounds() {
		final double left = Math.min(owner.getOrigin().x, newMouseCoordinates.x);
		final double right = Math.max(owner.getOrigin().x, newMouseCoordinates.x);
		// The box starts 10 left of the line's left end and reaches its right end, with a height
		// of 40 centred on the line, e.g. origin x 100 and mouse x 40 give x -30 and width 190.
		return new Rectangle((int) (left - 60 - 10), (int) (owner.getOrigin().y - 20),
				(int) (right - left + 130), 40);
	}
}
