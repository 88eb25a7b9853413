/*
 * Cuts a chain of points into PathSegment objects by how each step crosses the x band from
 * lowerBound to upperBound, then hands those segments out as positions for up to three nodes. The
 * constructor runs buildSegments at once, so the list and both counters are settled before any
 * assignment. assignLinks filters the list by those counters, places the left, right and root
 * nodes on chosen segments through the model and NodeMover, and removes each used segment from its
 * working list.
 */
package app.layout.pathing;

import app.geom.Point;
import app.layout.LayoutModel;
import app.layout.NodeMover;
import app.reflect.CandidateList;
import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;
import app.reflect.ListCell;
import java.util.HashSet;

class IntervalSweeper {
    private final LayoutModel model;
    private final double lowerBound;
    private final double upperBound;
    private final double spacing;
    /**
     * Built once by buildSegments; selectSegments' fallback returns this very list, so removals
     * made by assignLinks can shrink it.
     */
    private CandidateList segments;
    /**
     * Counts segments built with exactly one of the lo and hi flags; closedCount counts those with
     * both, such as a single step jumping over the whole band.
     */
    private int openCount;
    private int closedCount;

    IntervalSweeper(LayoutModel graph, CandidateList groups, double lo, double hi, double spacing) {
        this.model = graph;
        this.lowerBound = lo;
        this.upperBound = hi;
        this.spacing = spacing;
        this.openCount = 0;
        this.closedCount = 0;
        this.buildSegments(groups);
    }

    private int segmentCount() {
        return this.segments.size();
    }

    // Splits the point chain into segments where it enters or leaves the band between lowerBound and upperBound.
    private void buildSegments(CandidateList groups) {
        boolean bl = Flags.active;
        this.segments = new CandidateList();
        // An empty chain leaves no segments and both counters at zero.
        if (groups.isEmpty()) {
            return;
        }
        PathSegment pending = null;
        Point prev = (Point)groups.head().value();
        CandidateList buffer = new CandidateList();
        // Both bounds are exclusive here, so a first point lying exactly on a bound is not
        // buffered.
        if (prev.x > this.lowerBound && prev.x < this.upperBound) {
            buffer.add(prev);
        }
        // Collects every point already used as an end or member of a segment; addUncovered drops
        // these so leftover buffered points are not reused.
        HashSet<Object> covered = new HashSet<Object>();
        ListCell cursor = groups.head().next();
        int n;
        while (true) {
            if (cursor != null) {
                Point cur = (Point)cursor.value();
                n = prev.x < this.lowerBound ? -1 : (prev.x == this.lowerBound ? 0 : 1);
                if (bl) {
                    break;
                }
                // Each case ends the block once it matches, so only the first matching case runs
                // for a step. Every call below that opens a new segment passes the step's point
                // with the smaller x as left.
                step: {
                    // The step enters from below, with upperBound counting as inside. The entry
                    // point is buffered, and a matching pending segment is closed instead of a new
                    // one being opened.
                    if (n < 0 && cur.x > this.lowerBound && cur.x <= this.upperBound) {
                        buffer.add(cur);
                        if (pending != null && !PathSegment.isReversed(pending) && PathSegment.isForward(pending)) {
                            this.closeSegment(PathSegment.startOf(pending), prev, buffer, covered, true, true, true);
                            pending = null;
                            break step;
                        }
                        pending = this.openSegment(prev, cur, null, true, false, covered);
                        if (!bl) break step;
                    }
                    // The step leaves downward. If nothing is closed, the buffered points other
                    // than the last are flushed as a free segment before the exit becomes the new
                    // pending segment.
                    if (cur.x < this.lowerBound && prev.x > this.lowerBound && prev.x <= this.upperBound) {
                        if (pending != null && !PathSegment.isReversed(pending) && PathSegment.isForward(pending)) {
                            this.closeSegment(PathSegment.startOf(pending), cur, buffer, covered, true, true, true);
                            pending = null;
                            break step;
                        }
                        if (!buffer.isEmpty()) {
                            buffer.removeCell(buffer.tail());
                            this.addUncovered(buffer, covered);
                            buffer.clear();
                        }
                        pending = this.openSegment(cur, prev, null, true, false, covered);
                        if (!bl) break step;
                    }
                    // Mirrors the first case at the upper edge: entering from above, where
                    // lowerBound counts as inside.
                    if (prev.x > this.upperBound && cur.x >= this.lowerBound && cur.x < this.upperBound) {
                        buffer.add(cur);
                        if (pending != null && PathSegment.isReversed(pending) && !PathSegment.isForward(pending)) {
                            this.closeSegment(prev, PathSegment.endOf(pending), buffer, covered, true, true, false);
                            pending = null;
                            break step;
                        }
                        pending = this.openSegment(cur, prev, null, false, true, covered);
                        if (!bl) break step;
                    }
                    // Mirrors the second case: leaving upward, with the same flush of the buffer.
                    if (cur.x > this.upperBound && prev.x >= this.lowerBound && prev.x < this.upperBound) {
                        if (pending != null && PathSegment.isReversed(pending) && !PathSegment.isForward(pending)) {
                            this.closeSegment(cur, PathSegment.endOf(pending), buffer, covered, true, true, false);
                            pending = null;
                            break step;
                        }
                        if (!buffer.isEmpty()) {
                            buffer.removeCell(buffer.tail());
                            this.addUncovered(buffer, covered);
                            buffer.clear();
                        }
                        pending = this.openSegment(prev, cur, null, false, true, covered);
                        if (!bl) break step;
                    }
                    // A step from below lowerBound to above upperBound, or the reverse, becomes
                    // one segment with both flags and clears pending. Example, band 0..10: points
                    // at x -5 then 12 give one closed segment with left -5 and right 12.
                    if (prev.x < this.lowerBound && cur.x > this.upperBound) {
                        this.openSegment(prev, cur, null, true, true, covered);
                        pending = null;
                    } else if (prev.x > this.upperBound && cur.x < this.lowerBound) {
                        this.openSegment(cur, prev, null, true, true, covered);
                        pending = null;
                    } else if (cur.x > this.lowerBound && cur.x < this.upperBound) {
                        buffer.add(cur);
                    }
                }
                prev = cur;
                cursor = cursor.next();
                if (!bl) continue;
            }
            // from here on, 0 means the buffer still holds points
            n = buffer.isEmpty() ? 1 : 0;
            break;
        }
        // Trailing buffered points become a free segment. Example, band 0..10: a chain at x 2 and
        // 4 crosses no edge and ends as one segment holding both points, counted by neither
        // counter.
        if (n == 0) {
            this.addUncovered(buffer, covered);
        }
    }

    /**
     * Keeps the points of pool not yet in used, in order, and turns the survivors into a segment
     * without ends or flags; if every point was used, nothing is added.
     */
    private void addUncovered(CandidateList pool, HashSet<Object> used) {
        boolean bl = Flags.active;
        CandidateList remaining = new CandidateList();
        int i = 0;
        boolean skip;
        while (true) {
            if (i < pool.size()) {
                Point p = (Point)pool.get(i);
                skip = used.contains(p);
                if (bl) break;
                if (!skip) {
                    remaining.add(p);
                }
                i++;
                if (!bl) continue;
            }
            skip = remaining.isEmpty();
            break;
        }
        if (skip == false) {
            this.openSegment(null, null, remaining, false, false, used);
        }
    }

    /**
     * Replaces the pending segment with one carrying the buffered points and both flags from the
     * caller. Removing the tail is correct because every append in buildSegments either becomes
     * the new pending segment or clears it.
     */
    private void closeSegment(Point a, Point b, CandidateList points, HashSet<Object> used, boolean lo, boolean hi, boolean capAtEnd) {
        this.segments.removeCell(this.segments.tail());
        // This undoes the openCount of the one-flag segment just removed; its replacement is
        // counted as closed by openSegment.
        --this.openCount;
        if (capAtEnd) {
            points.reverse();
        }
        this.openSegment(b, a, points, lo, hi, used);
        points.clear();
    }

    /**
     * Appends a segment, records its ends and points in used, and counts it: both flags raise
     * closedCount, one flag raises openCount, and no flags raise neither.
     */
    private PathSegment openSegment(Point left, Point right, CandidateList points, boolean lo, boolean hi, HashSet<Object> used) {
        boolean bl = Flags.active;
        PathSegment seg = new PathSegment(left, right, points, lo, hi);
        this.segments.add(seg);
        if (left != null) {
            used.add(left);
        }
        if (right != null) {
            used.add(right);
        }
        counting: {
            if (points != null && !points.isEmpty()) {
                int idx = 0;
                do {
                    if (idx >= points.size()) break;
                    used.add((Point)points.get(idx));
                    idx++;
                    if (bl) break counting;
                } while (!bl);
            }
            if (hi && lo) {
                ++this.closedCount;
                if (!bl) return seg;
            }
        }
        if (hi || lo) {
            ++this.openCount;
        }
        return seg;
    }

    /**
     * Picks what assignLinks may use. With preferClosed and at least minLinks closed segments, it
     * returns only bridge segments; otherwise, if closed plus open reach minLinks, only forward or
     * reversed ones; otherwise the full list itself, not a copy. Example: minLinks 2, closedCount
     * 1, openCount 3 takes the second branch.
     */
    private CandidateList selectSegments(int minLinks, boolean preferClosed) {
        boolean bl = Flags.active;
        if (preferClosed && this.closedCount >= minLinks) {
            CandidateList closedOnly = new CandidateList();
            ListCell cursor = this.segments.head();
            do {
                if (cursor == null) {
                    return closedOnly;
                }
                PathSegment seg = (PathSegment)cursor.value();
                if (PathSegment.isBridge(seg)) {
                    closedOnly.add(seg);
                }
                cursor = cursor.next();
            } while (!bl);
        }
        if (this.closedCount + this.openCount >= minLinks) {
            CandidateList openOnly = new CandidateList();
            ListCell cursor = this.segments.head();
            do {
                if (cursor == null) {
                    return openOnly;
                }
                PathSegment seg = (PathSegment)cursor.value();
                if (PathSegment.isReversed(seg) || PathSegment.isForward(seg)) {
                    openOnly.add(seg);
                }
                cursor = cursor.next();
            } while (!bl);
        }
        return this.segments;
    }

    /**
     * Moves node to the candidate whose position lies closest to target and removes that
     * candidate. Only a strictly smaller distance replaces the best, so the earlier cell wins
     * ties: target 5 with positions 3 and 7 picks 3.
     */
    private void assignNearest(LayoutNodeRef node, HashSet<Object> used, CandidateList candidates, double target) {
        boolean bl = Flags.active;
        double bestDist = Double.MAX_VALUE;
        double bestPos = Double.MAX_VALUE;
        ListCell bestCell = null;
        ListCell scan = candidates.head();
        do {
            if (scan == null) break;
            PathSegment seg = (PathSegment)scan.value();
            double pos = PathSegment.positionOf(seg, this.lowerBound, this.upperBound, this.spacing);
            double dist = Math.abs(target - pos);
            if (bl) return;
            if (dist < bestDist) {
                bestDist = dist;
                bestPos = pos;
                bestCell = scan;
                if (bestDist == 0.0) break;
            }
            scan = scan.next();
        } while (!bl);
        candidates.removeCell(bestCell);
        this.model.setPosition(node, bestPos, this.spacing);
        NodeMover.moveTo(this.model, used, node, node.group(), bestPos);
    }

    /**
     * Does the same placement as assignNearest, but for a segment the caller chose; the segment is
     * not removed here.
     */
    private void assignTo(LayoutNodeRef node, HashSet<Object> used, PathSegment seg) {
        double pos = PathSegment.positionOf(seg, this.lowerBound, this.upperBound, this.spacing);
        this.model.setPosition(node, pos, this.spacing);
        NodeMover.moveTo(this.model, used, node, node.group(), pos);
    }

    /**
     * A null node needs no place, so it counts as fixed from the start; nodes placed by anchor
     * also become fixed, and the rest take the ends and middle of what remains.
     */
    private void assignLinks(LayoutNodeRef futureLeft, LayoutNodeRef futureRoot, LayoutNodeRef futureRight, HashSet<Object> used, CandidateSet group, int minLinks, boolean preferClosed) {
        boolean bl = Flags.active;
        // The closed-only filter applies only when the root is the sole node to place; the
        // preferClosed parameter instead gates the anchor matching below.
        CandidateList available = this.selectSegments(minLinks, futureRoot != null && futureLeft == null && futureRight == null);
        boolean leftFixed = futureLeft == null;
        boolean rightFixed = futureRight == null;
        boolean rootFixed = futureRoot == null;
        // Anchor matching runs only when segments remain beyond minLinks. A node qualifies when
        // its group's first node is neither end of the given group and is not yet used; it then
        // takes the segment nearest that node's position.
        if (preferClosed && available.size() > minLinks) {
            LayoutNodeRef enclosing = group.first();
            LayoutNodeRef sibling = group.last();
            if (futureLeft != null && futureLeft.group() != null) {
                LayoutNodeRef anchor = futureLeft.group().first();
                if (anchor != enclosing && anchor != sibling && !used.contains(anchor)) {
                    leftFixed = true;
                    this.assignNearest(futureLeft, used, available, this.model.positionOf(anchor));
                }
            }
            if (futureRight != null && futureRight.group() != null) {
                LayoutNodeRef anchor = futureRight.group().first();
                if (anchor != enclosing && anchor != sibling && !used.contains(anchor)) {
                    rightFixed = true;
                    this.assignNearest(futureRight, used, available, this.model.positionOf(anchor));
                }
            }
            if (futureRoot != null && futureRoot.group() != null) {
                LayoutNodeRef anchor = futureRoot.group().first();
                if (anchor != enclosing && anchor != sibling && !used.contains(anchor)) {
                    rootFixed = true;
                    this.assignNearest(futureRoot, used, available, this.model.positionOf(anchor));
                }
            }
        }
        // Left takes the first remaining segment and right the last, each removing its segment so
        // root cannot reuse it.
        if (!leftFixed) {
            this.assignTo(futureLeft, used, (PathSegment)available.first());
            available.removeCell(available.head());
        }
        if (!rightFixed) {
            this.assignTo(futureRight, used, (PathSegment)available.last());
            available.removeCell(available.tail());
        }
        // Root takes the first segment when only left exists, the last when only right exists, and
        // the middle otherwise. Example, five segments with all three nodes unfixed: left takes
        // index 0, right index 4, and root index 3/2 = 1 of the three left, which is the original
        // middle.
        if (!rootFixed) {
            if (futureLeft != null && futureRight == null) {
                this.assignTo(futureRoot, used, (PathSegment)available.first());
                if (!bl) return;
            }
            if (futureLeft == null && futureRight != null) {
                this.assignTo(futureRoot, used, (PathSegment)available.last());
                if (!bl) return;
            }
            this.assignTo(futureRoot, used, (PathSegment)available.get(available.size() / 2));
        }
    }

    /**
     * Reports the size of the sweeper's own list, which drops only when assignLinks worked on that
     * list through the fallback.
     */
    static int countSegments(IntervalSweeper instance) {
        return instance.segmentCount();
    }

    static void assignLinksOf(IntervalSweeper instance, LayoutNodeRef futureLeft, LayoutNodeRef futureRoot, LayoutNodeRef futureRight, HashSet used, CandidateSet group, int minLinks, boolean preferClosed) {
        instance.assignLinks(futureLeft, futureRoot, futureRight, used, group, minLinks, preferClosed);
    }
}
