/*
 * Checks how RouteGroup.build merges Segments into one result and how Placement anchors and shifts
 * along its side. In the cases shown, merged start and end routes take the smallest min and the
 * largest max of the non-null routes, side survives only when all items agree, and flagged and
 * layer carry over.
 */
package app.cluster.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.geom.Rect;
import app.layout.LayoutMode;
import java.util.List;
import org.junit.jupiter.api.Test;

class RouteGroupTest {
    /**
     * Every segment shares layer 2, LEFT and route 0 to 1, so only the start route, end route and
     * side vary between cases.
     */
    private static Segment segment(Route start, Route end, int side) {
        Segment s = new Segment(null, 2, LayoutMode.LEFT, new Route(0, 1), start, end, List.of());
        s.setSide((byte) side);
        return s;
    }

    @Test
    void mergedSegmentSpansAllItsItems() {
        Segment a = segment(new Route(0, 5), new Route(10, 20), 1);
        Segment b = segment(null, new Route(5, 15), 1);
        b.flagged = true;
        RouteGroup group = new RouteGroup(new Route(3, 4), List.of(a, b));
        group.build();

        // Start routes 0-5 and null merge to 0-5, and end routes 10-20 and 5-15 merge to 5-20;
        // only b is flagged, yet the result is.
        Segment merged = group.getResult();
        assertEquals(0, merged.startRoute().min());
        assertEquals(5, merged.startRoute().max());
        assertEquals(5, merged.endRoute().min());
        assertEquals(20, merged.endRoute().max());
        assertEquals(1, merged.side());
        assertTrue(merged.flagged);
        assertEquals(2, merged.layer());

        RouteGroup mixed = new RouteGroup(new Route(3, 4), List.of(segment(null, new Route(1, 2), -1), segment(null, new Route(0, 1), 1)));
        mixed.build();
        assertNull(mixed.getResult().startRoute()); // no start routes at all
        assertEquals(0, mixed.getResult().side());  // sides differ: none copied
    }

    @Test
    void placementAnchorsAlongItsSide() {
        Placement left = new Placement(LayoutMode.LEFT, new Rect(0, 0, 100, 40), 30);
        // y 20 is the vertical middle of the 40-high box.
        Point p = left.anchorPoint(5);
        assertEquals(75, p.getX());
        assertEquals(20, p.getY());
        // The new width 110 spans the union of x 0 to 100 and 90 to 110, and the offset grows by
        // the 10 passed, from 30 to 40.
        left.shift(new Rect(90, 0, 20, 60), 10);
        assertEquals(110, left.getBounds().width());
        assertEquals(40, left.getOffset());
    }
}
