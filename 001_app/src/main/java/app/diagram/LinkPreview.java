/*
 * Preview line for the owner's view. The offset dx, dy is mapped once through the view's start
 * mapping and once through its end mapping, and the line joins the two mapped points. paint draws
 * it with the preview stroke and then sets the default stroke back; getBounds covers the same two
 * points.
 */
package app.diagram;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

class LinkPreview implements ShapeNode {

	private final double dx;
	private final double dy;
	private final RelativeAnchor owner;

	LinkPreview(RelativeAnchor mode, double dx, double dy) {
		owner = mode;
		this.dx = dx;
		this.dy = dy;
	}

	public void paint(Graphics2D g) {
		double sx = ResizeSnapHelper.getStartMapping(RelativeAnchor.getView(owner)).transformX(dx);
		double sy = ResizeSnapHelper.getStartMapping(RelativeAnchor.getView(owner)).transformY(dy);
		g.setStroke(Strokes.PREVIEW);
		double tx = ResizeSnapHelper.getEndMapping(RelativeAnchor.getView(owner)).transformX(dx);
		double ty = ResizeSnapHelper.getEndMapping(RelativeAnchor.getView(owner)).transformY(dy);
		g.draw(new Line2D.Double(tx, ty, sx, sy));
		g.setStroke(Strokes.DEFAULT);
	}

	public Rectangle getBounds() {
		double x = ResizeSnapHelper.getStartMapping(RelativeAnchor.getView(owner)).transformX(dx);
		double y = ResizeSnapHelper.getStartMapping(RelativeAnchor.getView(owner)).transformY(dy);
		Rectangle2D.Double doublue = new Rectangle2D.Double(x, y, 0.0D, 0.0D);
		doublue.add(ResizeSnapHelper.getEndMapping(RelativeAnchor.getView(owner)).transformX(dx), ResizeSnapHelper.getEndMapping(RelativeAnchor.getView(owner)).transformY(dy));
		Rectangle anonymousRectangle = doublue.getBounds();
		// Grows the box by 5 on each side so the drawn stroke stays inside it; points (10,10) and
		// (30,20) give 10,10,20,10, which becomes 5,5,30,20.
		anonymousRectangle.grow(5, 5);
		return anonymousRectangle;
	}
}
