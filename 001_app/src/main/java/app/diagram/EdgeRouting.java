package app.diagram;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * The ways an edge's path is drawn through its bends, clipped at the nodes.
 */
final class EdgeRouting {
    private EdgeRouting() {
    }

    /** From the source port through every bend to the target port. */
    static byte routeDirect(RealizerContext edge, GeneralPath path, Point2D start, Point2D end) {
        Frame source = edge.getSourceRealizer();
        Frame target = edge.getTargetRealizer();
        // The capacity hint is one point per bend plus the two ports.
        GeneralPath full = new GeneralPath(GeneralPath.WIND_NON_ZERO, edge.bendCount() + 2);
        full.moveTo(edge.getSourcePort().getX(source), edge.getSourcePort().getY(source));
        // Bends are taken in the order controlPoints gives them, and each must be a ControlPoint.
        for (Object bend : edge.controlPoints) {
            full.lineTo(((ControlPoint) bend).getX(), ((ControlPoint) bend).getY());
        }
        full.lineTo(edge.getTargetPort().getX(target), edge.getTargetPort().getY(target));
        return EdgePaths.clip(edge, full, path, start, end);
    }

    /**
     * Orthogonally through the first bend: from the source port straight to the bend's height,
     * across to above (or below) the target port, and straight to it.
     */
    static byte routeBends(RealizerContext edge, GeneralPath path, Point2D start, Point2D end) {
        Frame source = edge.getSourceRealizer();
        Frame target = edge.getTargetRealizer();
        double sx = edge.getSourcePort().getX(source), sy = edge.getSourcePort().getY(source);
        double tx = edge.getTargetPort().getX(target), ty = edge.getTargetPort().getY(target);
        // Needs at least one bend. Only the first bend's y is used; its x and any other bends are
        // ignored.
        double y = ((ControlPoint) edge.controlPoints.first()).getY();
        GeneralPath full = new GeneralPath();
        full.moveTo(sx, sy);
        full.lineTo(sx, y);
        full.lineTo(tx, y);
        full.lineTo(tx, ty);
        // With ports (0,0) and (100,50) and a bend at y -20, the full path is (0,0), (0,-20),
        // (100,-20), (100,50) before clipping.
        return EdgePaths.clip(edge, full, path, start, end);
    }
}
