/*
 * Collects edges in a private CandidateList. Each of cursor(), edges() and iterator() returns a
 * new EdgeIterator over that same list, so an edge added later also shows up in cursors made
 * afterwards.
 */
package app.reflect;

/**
 * A list of edges.
 */
public class SegmentBag {
    private final CandidateList edges = new CandidateList();

    public SegmentBag() {
    }

    public SegmentBag(CandidateSet edge) {
        edges.add(edge);
    }

    public SegmentBag(CandidateIterator edges) {
        // Drains the given iterator, leaving it at its end.
        for (; edges.hasNext(); edges.advance()) {
            this.edges.add(edges.current());
        }
    }

    public void add(CandidateSet edge) {
        edges.add(edge);
    }

    public int size() {
        return edges.size();
    }

    public boolean isEmpty() {
        return edges.isEmpty();
    }

    public EdgeIterator cursor() {
        return new EdgeIterator(edges);
    }

    public EdgeIterator edges() {
        return new EdgeIterator(edges);
    }

    public EdgeIterator iterator() {
        return new EdgeIterator(edges);
    }
}
