/*
 * Walks a node list like its base cursor, but returns each element cast to LayoutNodeRef; node()
 * is simply current().
 */
package app.reflect;

/**
 * Cursor over a list of nodes.
 */
public class NodeCursor extends CandidateIterator {
    public NodeCursor(CandidateList list) {
        super(list);
    }

    public LayoutNodeRef next() {
        return (LayoutNodeRef) super.next();
    }

    public LayoutNodeRef current() {
        return (LayoutNodeRef) super.current();
    }

    public LayoutNodeRef node() {
        return current();
    }
}
