/*
 * Gathers one group's segments with the direction each was added in, then attaches them all to one
 * terminal point. The constructor seeds the bag with the first segment. Its start direction
 * decides where the rank and anchor come from: the rank from the spec's horizontal or vertical
 * side, and the anchor from the model's X or Y span. addSegment extends the bag, and emitSegments
 * walks it once. Static accessors expose the closed flag, anchor, rank and bag.
 */
package app.layout.pathing;

import app.geom.Point;
import app.layout.LayoutModel;
import app.reflect.CandidateSet;
import app.reflect.EdgeIterator;
import app.reflect.SegmentBag;
import app.reflect.SegmentFlags;
import app.util.CollectionFactory;

class GroupTracker {
    private final SegmentBag segmentList;
    private final SegmentFlags tracker;
    private final boolean closed;
    private final int rank;
    private Point anchorOffset;

    GroupTracker(CandidateSet initial, boolean startDirection, LayoutModel graph, LayoutContext context, boolean closed) {
        this.tracker = CollectionFactory.newSegmentFlags();
        this.segmentList = new SegmentBag();
        this.segmentList.add(initial);
        this.tracker.mark(initial, startDirection);
        NodeSpec spec = context.specFor(initial);
        this.rank = RankTable.rankOf(startDirection ? spec.horizontal() : spec.vertical());
        this.anchorOffset = startDirection ? graph.getXSpan(initial) : graph.getYSpan(initial);
        this.closed = closed;
    }

    void addSegment(CandidateSet segment, boolean direction) {
        this.segmentList.add(segment);
        this.tracker.mark(segment, direction);
    }

    void emitSegments(Point terminal, LayoutModel graph) {
        boolean bl = Flags.active;
        // An open tracker returns at once and leaves every segment unattached.
        if (!this.closed) {
            return;
        }
        EdgeIterator each = this.segmentList.iterator();
        while (each.hasNext()) {
            CandidateSet segment = each.next();
            // The stored flag is the direction the segment was added with: true makes the terminal
            // its start, false its end.
            if (this.tracker.getBool(segment)) {
                graph.attachStart(segment, terminal);
                if (bl) {
                    graph.attachEnd(segment, terminal);
                }
            } else {
                graph.attachEnd(segment, terminal);
            }
            each.advance();
            if (bl) {
                break;
            }
        }
    }

    static boolean isClosed(GroupTracker instance) {
        return instance.closed;
    }

    static Point anchorOf(GroupTracker instance) {
        return instance.anchorOffset;
    }

    static int rankOf(GroupTracker instance) {
        return instance.rank;
    }

    static SegmentBag segmentsOf(GroupTracker instance) {
        return instance.segmentList;
    }
}
