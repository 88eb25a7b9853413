/*
 * Casts the cursor's reads to CandidateSet, so edge-list walks need no casts; other elements throw
 * ClassCastException.
 */
package app.reflect;

/**
 * Cursor over a list of edges.
 */
public class EdgeIterator extends CandidateIterator {
    public EdgeIterator(CandidateList list) {
        super(list);
    }

    public CandidateSet next() {
        return (CandidateSet) super.next();
    }

    public CandidateSet current() {
        return (CandidateSet) super.current();
    }

    public CandidateSet edge() {
        return current();
    }
}
