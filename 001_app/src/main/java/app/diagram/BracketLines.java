/*
 * Strokes a straight line with an open arrowhead at each end, using whatever colour and stroke the
 * graphics already has.
 */
package app.diagram;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * Draws dimension brackets: a line between two points with an arrow head at each end.
 */
final class BracketLines {
    /**
     * Depth of each arrowhead along the line; each leg also reaches HEAD/2 = 2 units to the side.
     */
    private static final double HEAD = 4.0;

    private BracketLines() {
    }

    static void drawBracket(Graphics2D g, double x1, double y1, double x2, double y2) {
        g.draw(new Line2D.Double(x1, y1, x2, y2));
        double length = Math.hypot(x2 - x1, y2 - y1);
        // A zero-length line has no direction, and dividing by it would give NaN, so only the line
        // is drawn.
        if (length == 0) {
            return;
        }
        // Unit direction of the line; (-uy, ux) is its normal. Example: from (0,0) to (10,0), u =
        // (1,0), so the first head's legs end at (4,2) and (4,-2).
        double ux = (x2 - x1) / length, uy = (y2 - y1) / length;
        GeneralPath heads = new GeneralPath();
        heads.moveTo(x1 + HEAD * (ux - uy / 2), y1 + HEAD * (uy + ux / 2));
        heads.lineTo(x1, y1);
        heads.lineTo(x1 + HEAD * (ux + uy / 2), y1 + HEAD * (uy - ux / 2));
        // The far end mirrors the start, so its legs point back toward the start.
        heads.moveTo(x2 - HEAD * (ux - uy / 2), y2 - HEAD * (uy + ux / 2));
        heads.lineTo(x2, y2);
        heads.lineTo(x2 - HEAD * (ux + uy / 2), y2 - HEAD * (uy - ux / 2));
        g.draw(heads);
    }
}
