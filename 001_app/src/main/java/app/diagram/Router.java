package app.diagram;

import app.geom.Bounds;
import app.geom.Point;
import app.geom.Segment;
import app.reflect.CandidateList;
import graph.layout.Connection;
import graph.layout.Request;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Computes an edge's path from its bends into the given path, the clipped ends into start and end.
 * Labels of the edge take places (samples) along that path: the middle of a segment, on the path
 * (side 0) or beside it to the left (1) or right (2), 2 units clear of it.
 */
public interface Router {
    /** @return 1 when a path remains outside the nodes, else 0 */
    byte route(RealizerContext edge, Bends bends, GeneralPath path, Point2D start, Point2D end);

    /** The middle of the first segment. */
    default Object getDefaultSample() {
        // Index 0, side 0: on the path at the middle of the first segment.
        return new Sample(0, (byte) 0, null);
    }

    /** The place whose label centre is nearest to the box's centre (the first of equally near ones). */
    default Sample findSample(Bounds bounds, RealizerContext edge, Sample hint, byte policy) {
        // An edge with no segments leaves best null, which is then returned.
        List segments = segmentsOf(edge);
        Point center = bounds.getCenter();
        Sample best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (int i = 0; i < segments.size(); i++) {
            for (byte side = 0; side < 3; side++) {
                Sample sample = new Sample(i, side, (Segment) segments.get(i));
                double d = Point.distance(center, placeOf(segments, sample, bounds.getHeight()));
                // Strictly less, so the first of equally near places is kept.
                if (d < bestDistance) {
                    bestDistance = d;
                    best = sample;
                }
            }
        }
        return best;
    }

    /** The place nearest to where the box is. */
    default Object route(Bounds bounds, RealizerContext edge, Frame source, Frame target) {
        return findSample(bounds, edge, null, (byte) 0);
    }

    /** The box moved to the place. */
    default Bounds resolveBounds(Bounds shape, RealizerContext edge, Frame source, Frame target, Sample sample) {
        // A new Bounds, so the given shape is never changed.
        Bounds placed = new Bounds(shape.getAnchorX(), shape.getAnchorY(), shape.getWidth(), shape.getHeight(), shape.getShear(), shape.getScale());
        List segments = segmentsOf(edge);
        // With no segments the copy keeps the shape's own position.
        if (!segments.isEmpty()) {
            placed.setCenter(placeOf(segments, sample, shape.getHeight()));
        }
        return placed;
    }

    /** Every place of the edge with the box of the request put there. */
    default CandidateList findCandidates(Request request, RealizerContext edge, Frame source, Frame target) {
        // The box at its origin, which resolveBounds then moves to each place.
        Bounds shape = ((Bounds) request.getBounds()).getOrigin();
        CandidateList result = new CandidateList();
        List segments = segmentsOf(edge);
        // Three candidates per segment, e.g. 4 segments give 12.
        for (int i = 0; i < segments.size(); i++) {
            for (byte side = 0; side < 3; side++) {
                Sample sample = new Sample(i, side, (Segment) segments.get(i));
                result.add(new Connection(resolveBounds(shape, edge, source, target, sample), sample));
            }
        }
        return result;
    }

    /** The segments of the edge's path, from its source. */
    static List segmentsOf(RealizerContext edge) {
        List points = new ArrayList();
        float[] coords = new float[6];
        // Flattened with flatness 1.0, so curves become straight pieces within 1 unit of the
        // curve.
        for (PathIterator it = edge.getPath().getPathIterator(null, 1.0); !it.isDone(); it.next()) {
            // A close has no point; after flattening only moves and lines remain, whose point is
            // the first coordinate pair.
            if (it.currentSegment(coords) != PathIterator.SEG_CLOSE) {
                points.add(new Point(coords[0], coords[1]));
            }
        }
        List segments = new ArrayList();
        // Consecutive points are joined, so n points give n - 1 segments and fewer than two give
        // none.
        for (int i = 0; i + 1 < points.size(); i++) {
            segments.add(new Segment((Point) points.get(i), (Point) points.get(i + 1)));
        }
        return segments;
    }

    /** Where a label of the height is centred at the place; negative indices count from the end. */
    static Point placeOf(List segments, Sample sample, double height) {
        // Index -1 is the last segment; indices out of range are clamped, e.g. 7 with 4 segments
        // gives 3. segments must not be empty.
        int index = sample.getIndex() < 0 ? sample.getIndex() + segments.size() : sample.getIndex();
        Segment segment = (Segment) segments.get(Math.max(0, Math.min(index, segments.size() - 1)));
        Point m = segment.getMidpoint();
        double dx = segment.getEnd().x - segment.getStart().x;
        double dy = segment.getEnd().y - segment.getStart().y;
        double length = Math.hypot(dx, dy);
        // A zero-length segment has no direction, so its label stays on the path.
        if (sample.getSide() == 0 || length == 0) {
            return m;
        }
        // Half the label's height plus 2 keeps the label 2 units clear; side 1 is positive, side 2
        // negative.
        double off = (height / 2 + 2) * (sample.getSide() == 1 ? 1 : -1);
        // (dy, -dx)/length is the unit normal, e.g. (0,0) to (10,0), height 10, side 1: off 7,
        // centre (5,-7).
        return new Point(m.x + dy / length * off, m.y - dx / length * off);
    }
}
