package app.reflect;

/**
 * One cell of a CandidateList: holds a value and links to its neighbours.
 */
public class ListCell {
    /**
     * Cells are made only inside this package; the owning list links them through prev and next.
     */
    Object value;
    ListCell prev;
    ListCell next;
    CandidateList owner;

    ListCell(Object value) {
        this.value = value;
    }

    public Object value() {
        return value;
    }

    public ListCell next() {
        return next;
    }

    public ListCell prev() {
        return prev;
    }
}
