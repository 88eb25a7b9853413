/*
 * Keeps a set of layout members that move together around one anchor node, with the node's mode
 * deciding how each member is relaxed. Each member is relaxed through the PassRelaxer with the
 * mode, or with its opposite when it was added with direction true. That direction is kept in
 * dirtyMarks so setMode can relax the members again. Adding, rebuilding or changing the mode
 * refreshes the SegmentTracker, which supplies the bounds, center and per-member offsets used by
 * translate. Points given to translate and setAnchorOffset are stored relative to the anchor's
 * location in the model.
 */
package app.layout.pathing;

import app.geom.Point;
import app.geom.Rect2D;
import app.layout.LayoutMember;
import app.layout.LayoutMode;
import app.layout.LayoutModel;
import app.layout.MemberBounds;
import app.layout.PassRelaxer;
import app.reflect.CandidateList;
import app.reflect.CandidateSet;
import app.reflect.IntMap;
import app.reflect.LayoutNodeRef;
import app.reflect.ListCell;
import app.util.CollectionFactory;
import java.util.Iterator;

class LayoutNode {
    /**
     * Values for the state byte, which starts at STATE_IDLE as the field default of 0; this class
     * only stores and returns it.
     */
    static final byte STATE_IDLE = 0;
    static final byte STATE_READY = 1;
    static final byte STATE_BOUND = 2;
    static final byte STATE_LOCKED = 3;
    private static final double MIN_GAP = 3.0;
    /**
     * One shared zero-sized rectangle; emptyBounds returns the same instance to every caller.
     */
    private static final Rect2D EMPTY_BOUNDS = new Rect2D(0.0, 0.0, 0.0, 0.0);
    private double offsetX;
    private double offsetY;
    private MemberSet members;
    private final LayoutModel layout;
    private final CandidateSet target;
    private final LayoutNodeRef anchor;
    private Point anchorOffset;
    private byte state;
    private LayoutMode mode;
    private final PassRelaxer relaxer;
    private SegmentTracker boundsTracker;
    private boolean accepted;
    private boolean pinned;
    private final boolean fixed;
    private final IntMap dirtyMarks;
    private boolean visible = true;

    /**
     * Mode, members, bounds tracker and dirty map are all set before the first member is added,
     * since moveMember uses each of them.
     */
    LayoutNode(LayoutMember first, LayoutNodeRef anchor, CandidateSet target, LayoutModel graph, LayoutContext context, boolean fixed) {
        this.layout = graph;
        this.target = target;
        this.anchor = anchor;
        this.fixed = fixed;
        this.relaxer = NodeVisitor.forModel(graph);
        NodeSpec spec = context.specFor(target);
        this.mode = LayoutNode.chooseMode(target, spec, fixed);
        this.members = new MemberSet(this, this.mode == LayoutMode.ANCHORED);
        this.boundsTracker = new SegmentTracker(this, spec);
        this.dirtyMarks = CollectionFactory.newIntMap();
        if (first != null) {
            this.addMember(first);
        }
    }

    /**
     * Grouped targets look at the horizontal spec when fixed and at the vertical spec otherwise;
     * ungrouped targets go by spec.isFree(). A null spec side gives FLOATING. Example: grouped,
     * not fixed, with a vertical spec that has an offset, gives ANCHORED.
     */
    private static LayoutMode chooseMode(CandidateSet target, NodeSpec spec, boolean fixed) {
        if (target.isGrouped()) {
            if (fixed) {
                if (spec.horizontal() != null && spec.horizontal().isAnchored()) {
                    return LayoutMode.ANCHORED;
                }
                return LayoutMode.FLOATING;
            }
            if (spec.vertical() != null && spec.vertical().hasOffset()) {
                return LayoutMode.ANCHORED;
            }
            return LayoutMode.FLOATING;
        }
        return spec.isFree() ? LayoutMode.ANCHORED : LayoutMode.FLOATING;
    }

    /**
     * After construction this is true only when the mode was ANCHORED; each markPinned(true)
     * toggles it, while setMode keeps it.
     */
    public boolean isSettled() {
        return MemberSet.isFlipped(this.members);
    }

    public boolean isFixed() {
        return this.fixed;
    }

    public CandidateSet getTarget() {
        return this.target;
    }

    public LayoutNodeRef getAnchor() {
        return this.anchor;
    }

    public double getMaxBound() {
        return this.boundsTracker.offsets().bounds().max();
    }

    public double getMinBound() {
        return this.boundsTracker.offsets().min();
    }

    public double getCenter() {
        return this.boundsTracker.offsets().center();
    }

    public double getSpan() {
        return this.boundsTracker.offsets().bounds().span();
    }

    public byte getState() {
        return this.state;
    }

    public void setState(byte value) {
        this.state = value;
    }

    public int getMemberCount() {
        return this.members.size();
    }

    public Iterator iterateMembers() {
        return this.members.iterator();
    }

    public void addMember(LayoutMember item) {
        this.moveMember(item, false);
    }

    /**
     * With direction true the member is relaxed with the opposite of the current mode; the
     * direction is remembered so setMode can make the same choice.
     */
    public void moveMember(LayoutMember member, boolean direction) {
        this.dirtyMarks.mark(member, direction);
        LayoutMode layoutMode = direction ? this.mode.opposite() : this.mode;
        this.relaxer.relax(this.layout, member, layoutMode);
        this.boundsTracker.refresh();
        this.members.add(member);
    }

    /**
     * Inverts the flipped flag, re-adds the members in their old order, then refreshes the bounds.
     */
    private void rebuildMembers() {
        boolean bl = Flags.active;
        CandidateList oldList = MemberSet.snapshot(this.members);
        this.members = new MemberSet(this, !MemberSet.isFlipped(this.members));
        ListCell cursor = oldList.head();
        while (cursor != null) {
            LayoutMember item = (LayoutMember)cursor.value();
            this.members.add(item);
            cursor = cursor.next();
            if (bl) return;
        }
        this.boundsTracker.refresh();
    }

    /**
     * Example: with the anchor at (10, 20), translate(50, 60) stores offsets (40, 40), and a
     * member with tracked offset (5, 0) is placed at (45, 40).
     */
    public void translate(double x, double y) {
        boolean bl = Flags.active;
        Point gp = this.layout.getLocation(this.anchor);
        this.offsetX = x - gp.getX();
        this.offsetY = y - gp.getY();
        OffsetTable offsets = this.boundsTracker.offsets();
        Iterator cursor = this.members.iterator();
        do {
            if (!cursor.hasNext()) {
                return;
            }
            LayoutMember member = (LayoutMember)cursor.next();
            Point delta = offsets.offsetOf(member);
            member.setPosition(x + delta.getX() - gp.getX(), y + delta.getY() - gp.getY());
        } while (!bl);
    }

    public double getOffsetX() {
        return this.offsetX;
    }

    public double getOffsetY() {
        return this.offsetY;
    }

    /**
     * Example: an offset of (15, 25) with the anchor at (10, 20) is kept as (5, 5);
     * getAnchorOffset returns null until this is called.
     */
    public void setAnchorOffset(Point offset) {
        Point gp = this.layout.getLocation(this.anchor);
        this.anchorOffset = new Point(offset.getX() - gp.getX(), offset.getY() - gp.getY());
    }

    public Point getAnchorOffset() {
        return this.anchorOffset;
    }

    /**
     * Bounds that are neither horizontal nor vertical count as zero extent, and a negative extent
     * is clamped to 0.
     */
    private static double memberExtent(LayoutMember item) {
        MemberBounds bounds = item.bounds();
        if (!bounds.isHorizontal() && !bounds.isVertical()) {
            return 0.0;
        }
        return Math.max(0.0, bounds.extent());
    }

    /**
     * accepted is set only after visit returns, so a visit that throws leaves the node unaccepted.
     */
    public void accept(NodeVisitor v) {
        v.visit(this.getAnchor(), this);
        this.accepted = true;
    }

    public boolean isAccepted() {
        return this.accepted;
    }

    /**
     * Releases every member first, relaxes each again with the new mode or its opposite according
     * to its dirty mark, then rebuilds the set with the same flipped flag and refreshes the
     * bounds.
     */
    public void setMode(LayoutMode nodeMode) {
        boolean bl = Flags.active;
        this.releaseMembers();
        this.mode = nodeMode;
        Iterator cursor = this.members.iterator();
        while (cursor.hasNext()) {
            LayoutMember item = (LayoutMember)cursor.next();
            boolean dir = this.dirtyMarks.getBool(item);
            if (bl) break;
            LayoutMode mode = dir ? nodeMode.opposite() : nodeMode;
            this.relaxer.relax(this.layout, item, mode);
        }
        CandidateList oldList = MemberSet.snapshot(this.members);
        this.members = new MemberSet(this, MemberSet.isFlipped(this.members));
        ListCell cursor2 = oldList.head();
        while (cursor2 != null) {
            LayoutMember item = (LayoutMember)cursor2.value();
            this.members.add(item);
            cursor2 = cursor2.next();
            if (bl) return;
        }
        this.boundsTracker.refresh();
    }

    public void releaseMembers() {
        boolean bl = Flags.active;
        Iterator cursor = this.members.iterator();
        do {
            if (!cursor.hasNext()) {
                return;
            }
            LayoutMember item = (LayoutMember)cursor.next();
            this.relaxer.release(this.layout, item);
        } while (!bl);
    }

    /**
     * Once set, pinned is never cleared; with refresh the member set is rebuilt, which toggles
     * isSettled.
     */
    public void markPinned(boolean refresh) {
        this.pinned = true;
        if (refresh) {
            this.rebuildMembers();
        }
    }

    /**
     * Every member is detached through the relaxer, but all stay in the set; only then is the node
     * hidden.
     */
    public void detachMembers() {
        boolean bl = Flags.active;
        Iterator cursor = this.members.iterator();
        while (cursor.hasNext()) {
            LayoutMember item = (LayoutMember)cursor.next();
            this.relaxer.detach(item);
            if (bl) return;
        }
        this.visible = false;
    }

    public boolean isVisible() {
        return this.visible;
    }

    static boolean isFixedOf(LayoutNode instance) {
        return instance.fixed;
    }

    static byte stateOf(LayoutNode instance) {
        return instance.state;
    }

    static MemberSet membersOf(LayoutNode instance) {
        return instance.members;
    }

    static double extentOf(LayoutMember item) {
        return LayoutNode.memberExtent(item);
    }

    static Rect2D emptyBounds() {
        return EMPTY_BOUNDS;
    }

    static IntMap dirtyOf(LayoutNode instance) {
        return instance.dirtyMarks;
    }

    static boolean pinnedOf(LayoutNode instance) {
        return instance.pinned;
    }

    static LayoutMode modeOf(LayoutNode instance) {
        return instance.mode;
    }
}
