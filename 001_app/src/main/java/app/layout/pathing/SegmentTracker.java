package app.layout.pathing;

import app.geom.Point;
import app.layout.LayoutMember;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the offsets of a layout node's members: one after another from the anchor, each by its
 * extent, along x when the node's mode is horizontal, else along y. refresh marks them stale;
 * offsets works them out again when stale.
 */
final class SegmentTracker {
    private final LayoutNode node;
    private OffsetTable offsets;

    SegmentTracker(LayoutNode node, NodeSpec spec) {
        this.node = node;
    }

    void refresh() {
        // Must be called after the node's members or mode change; otherwise offsets keeps
        // returning the old table.
        this.offsets = null;
    }

    OffsetTable offsets() {
        if (this.offsets == null) {
            // The mode is read when the table is built, not when it is marked stale.
            boolean alongX = LayoutNode.modeOf(this.node).isHorizontal();
            Map placed = new HashMap();
            double at = 0.0;
            // Follows the member set's order, last added first when it is flipped.
            Iterator cursor = LayoutNode.membersOf(this.node).iterator();
            while (cursor.hasNext()) {
                LayoutMember member = (LayoutMember)cursor.next();
                placed.put(member, alongX ? new Point(at, 0.0) : new Point(0.0, at));
                // Extents 4 and 6 give offsets 0 and 4 and the interval 0 to 10.
                at += LayoutNode.extentOf(member);
            }
            // The interval always starts at 0, the anchor. With no members it runs from 0 to 0.
            this.offsets = new OffsetTable(placed, 0.0, at);
        }
        return this.offsets;
    }
}
