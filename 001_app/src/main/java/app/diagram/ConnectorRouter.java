/*
 * Routes an edge whose source node is frozen through a single bend placed above the source port,
 * adding that bend when none exist; all other edges are routed directly.
 */
package app.diagram;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class ConnectorRouter implements Router {
	public byte route(final RealizerContext edge, final Bends bends, final GeneralPath path,
			final Point2D start, final Point2D end) {
		final boolean fixed = edge.getSourceRealizer().isFrozen();
		if (fixed) {
			if (bends.isEmpty()) {
				Frame node = edge.getSourceRealizer();
				// The bend keeps the port's x and sits the node height plus 10 above the port's y,
				// e.g. port y 100 and height 30 give y 60.
				edge.addBend(edge.getSourcePort().getX(node), edge.getSourcePort().getY(
						node)
						- 10.0 - node.getHeight());
			}
		}
		if (fixed && bends.size() == 1)
			return EdgeRouting.routeBends(edge, path, start, end);
		return EdgeRouting.routeDirect(edge, path, start, end);
	}
}
