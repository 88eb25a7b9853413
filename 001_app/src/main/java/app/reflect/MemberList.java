package app.reflect;

import java.util.Collection;

/**
 * A list of nodes.
 */
public class MemberList extends CandidateList {
    public MemberList() {
    }

    public MemberList(LayoutNodeRef node) {
        add(node);
    }

    public MemberList(Collection nodes) {
        super(nodes);
    }

    public MemberList(CandidateIterator nodes) {
        super(nodes);
    }

    public void append(LayoutNodeRef node) {
        add(node);
    }

    public LayoutNodeRef first() {
        // The cast holds only while the list holds nothing but nodes; any other element fails with
        // ClassCastException.
        return (LayoutNodeRef) super.first();
    }

    public LayoutNodeRef firstNode() {
        return first();
    }

    /** A page of nodes is known by its first node, or null while it is empty. */
    public Object getId() {
        // The empty check keeps first() from being called on an empty list.
        return isEmpty() ? null : first();
    }

    public LayoutNodeRef[] toArray() {
        // The typed array is sized to the list, so it comes back already filled.
        return (LayoutNodeRef[]) toArray(new LayoutNodeRef[size()]);
    }

    public NodeCursor cursor() {
        return new NodeCursor(this);
    }

    public NodeCursor nodes() {
        return new NodeCursor(this);
    }
}
