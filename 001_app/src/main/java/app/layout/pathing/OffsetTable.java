package app.layout.pathing;

import app.cluster.flow.Route;
import app.geom.Point;
import java.util.HashMap;
import java.util.Map;

/**
 * Where a layout node's members lie relative to its anchor, and the interval they fill along the
 * node's axis.
 */
final class OffsetTable {
    private final Map offsets = new HashMap();
    private final double min;
    private final double max;

    OffsetTable(Map offsets, double min, double max) {
        // Copies the entries, so later changes to the caller's map do not reach this table.
        this.offsets.putAll(offsets);
        this.min = min;
        this.max = max;
    }

    double min() {
        return this.min;
    }

    double center() {
        // Midpoint of the interval: min 0 and max 10 give 5.
        return (this.min + this.max) / 2.0;
    }

    Route bounds() {
        return new Route(this.min, this.max);
    }

    /** The member's offset; the origin for one not in the table. */
    Point offsetOf(Object member) {
        Point offset = (Point)this.offsets.get(member);
        // Never null; a member not in the table sits at the anchor.
        return offset != null ? offset : Point.ORIGIN;
    }
}
