package app.layout.pathing;

import app.reflect.CandidateList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The members of a layout node in the order added; a flipped set hands them out last first.
 */
final class MemberSet {
    private final boolean flipped;
    private final List members = new ArrayList();

    MemberSet(LayoutNode owner, boolean flipped) {
        this.flipped = flipped;
    }

    void add(Object member) {
        this.members.add(member);
    }

    int size() {
        return this.members.size();
    }

    Iterator iterator() {
        // Works on a copy, so reversing it leaves the stored order alone. Adding members later
        // does not reach an iterator already handed out.
        List order = new ArrayList(this.members);
        if (this.flipped) {
            Collections.reverse(order);
        }
        return order.iterator();
    }

    /** The members in the order added. */
    static CandidateList snapshot(MemberSet instance) {
        // Always the order added; flipping plays no part here.
        return new CandidateList(instance.members);
    }

    static boolean isFlipped(MemberSet instance) {
        return instance.flipped;
    }
}
