package app.diagram;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Clips edge paths at the borders of their nodes.
 */
final class EdgePaths {
    private EdgePaths() {
    }

    /**
     * Writes into result the part of the full path between where it leaves the source node and
     * where it enters the target node, and stores those two points in start and end.
     *
     * @return 1 when a part remains, 0 when the nodes cover the whole path (result stays empty)
     */
    static byte clip(RealizerContext edge, GeneralPath full, GeneralPath result, Point2D start, Point2D end) {
        List<Point2D> points = new ArrayList<>();
        // Reuses the render context's buffer. Flattening at 1.0 gives only move and line segments,
        // so coords[0] and coords[1] hold each point.
        float[] coords = RenderContext.get().coords;
        for (PathIterator it = full.getPathIterator(null, 1.0); !it.isDone(); it.next()) {
            if (it.currentSegment(coords) != PathIterator.SEG_CLOSE) {
                points.add(new Point2D.Double(coords[0], coords[1]));
            }
        }
        Frame source = edge.getSourceRealizer();
        Frame target = edge.getTargetRealizer();
        int last = points.size() - 1;
        int first = 0;
        // Skips the points inside the source box; first ends on the first point outside it, or
        // past last when every point is inside.
        while (first <= last && source.contains(points.get(first).getX(), points.get(first).getY())) {
            first++;
        }
        int lastOutside = last;
        while (lastOutside >= 0 && target.contains(points.get(lastOutside).getX(), points.get(lastOutside).getY())) {
            lastOutside--;
        }
        // Nothing remains when every point is in the source, every point is in the target, or the
        // two inside runs overlap.
        if (first > last || lastOutside < 0 || first > lastOutside + 1) {
            return 0;
        }
        // A path starting outside the source keeps its own first point; otherwise the exit is
        // where the last inside segment crosses the border.
        Point2D exit = first == 0 ? points.get(0) : border(points.get(first - 1), points.get(first), source, false);
        Point2D entry = lastOutside == last ? points.get(last) : border(points.get(lastOutside), points.get(lastOutside + 1), target, true);
        // No point lies outside both nodes here, so a part remains only when the exit itself is
        // outside the target.
        if (first == lastOutside + 1 && target.contains(exit.getX(), exit.getY())) {
            return 0;
        }
        start.setLocation(exit);
        end.setLocation(entry);
        result.moveTo(exit.getX(), exit.getY());
        for (int i = first; i <= lastOutside; i++) {
            result.lineTo(points.get(i).getX(), points.get(i).getY());
        }
        result.lineTo(entry.getX(), entry.getY());
        return 1;
    }

    /**
     * Where the segment from a to b crosses the node's border: leaving it (a inside) or, with
     * entering, coming into it (b inside).
     */
    private static Point2D border(Point2D a, Point2D b, Frame node, boolean entering) {
        // Liang–Barsky against the node's box. With a=(5,5), b=(15,5) and a node at (0,0) of size
        // 10: p={-10,10,0,0}, q={5,5,5,5}, t1=0.5, so leaving gives (10,5).
        double dx = b.getX() - a.getX(), dy = b.getY() - a.getY();
        double[] p = {-dx, dx, -dy, dy};
        double[] q = {a.getX() - node.getX(), node.getX() + node.getWidth() - a.getX(),
            a.getY() - node.getY(), node.getY() + node.getHeight() - a.getY()};
        double t0 = 0, t1 = 1;
        for (int i = 0; i < 4; i++) {
            // A segment parallel to a side gets no bound from that side.
            if (p[i] == 0) {
                continue;
            }
            double r = q[i] / p[i];
            if (p[i] < 0) {
                t0 = Math.max(t0, r);
            } else {
                t1 = Math.min(t1, r);
            }
        }
        double t = entering ? t0 : t1;
        return new Point2D.Double(a.getX() + t * dx, a.getY() + t * dy);
    }
}
