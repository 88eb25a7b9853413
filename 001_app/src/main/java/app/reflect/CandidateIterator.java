package app.reflect;

/**
 * Cursor over the cells of a list. next() and current() read the element under the cursor;
 * advance() moves to the following cell.
 */
public class CandidateIterator {
    private final CandidateList list;
    /**
     * Reads the live cells of the list: a cell removed under the cursor loses its next link, which
     * ends the walk.
     */
    private ListCell cell;

    public CandidateIterator(CandidateList list) {
        this.list = list;
        this.cell = list.head();
    }

    public boolean hasNext() {
        return cell != null;
    }

    public boolean ok() {
        return cell != null;
    }

    public boolean isValid() {
        return cell != null;
    }

    public boolean hasMore() {
        return cell != null;
    }

    /**
     * Unlike Iterator.next this does not move the cursor; past the end it throws
     * NullPointerException.
     */
    public Object next() {
        return cell.value;
    }

    public Object current() {
        return cell.value;
    }

    public void advance() {
        cell = cell.next;
    }

    public void step() {
        advance();
    }

    public void reset() {
        cell = list.head();
    }

    public void toFirst() {
        reset();
    }

    public int size() {
        return list.size();
    }
}
