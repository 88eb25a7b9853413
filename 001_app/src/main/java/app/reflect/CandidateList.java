/*
 * Keeps elements in cells linked both ways, with head, tail and size kept in step on each insert
 * and removal. add appends and push prepends, while poll and pop both take from the front, so add
 * with poll gives queue order and push with pop gives stack order. Cursors and iterators walk the
 * cells from head, and the iterator's remove unlinks through removeCell.
 */
package app.reflect;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A doubly linked list of cells. It serves as list, queue (add/poll) and stack (push/pop).
 */
public class CandidateList extends AbstractCollection {
    private ListCell head;
    private ListCell tail;
    private int size;

    public CandidateList() {
    }

    public CandidateList(Collection items) {
        addAll(items);
    }

    /**
     * Copies from the cursor's current position to the end, leaving the cursor past the last cell.
     */
    public CandidateList(CandidateIterator items) {
        for (; items.hasNext(); items.advance()) {
            add(items.current());
        }
    }

    public boolean add(Object value) {
        ListCell cell = new ListCell(value);
        cell.owner = this;
        cell.prev = tail;
        if (tail == null) {
            head = cell;
        } else {
            tail.next = cell;
        }
        tail = cell;
        size++;
        return true;
    }

    public void push(Object value) {
        ListCell cell = new ListCell(value);
        cell.owner = this;
        cell.next = head;
        if (head == null) {
            tail = cell;
        } else {
            head.prev = cell;
        }
        head = cell;
        size++;
    }

    public Object pop() {
        return poll();
    }

    /** Removes and returns the first element. */
    public Object poll() {
        if (head == null) {
            throw new NoSuchElementException();
        }
        Object value = head.value;
        removeCell(head);
        return value;
    }

    /**
     * Expects a cell linked in this list; a null prev or next means the cell is the head or tail.
     */
    public void removeCell(ListCell cell) {
        if (cell.prev == null) {
            head = cell.next;
        } else {
            cell.prev.next = cell.next;
        }
        if (cell.next == null) {
            tail = cell.prev;
        } else {
            cell.next.prev = cell.prev;
        }
        // A cursor standing on the removed cell ends at its next advance.
        cell.prev = cell.next = null;
        cell.owner = null;
        size--;
    }

    public ListCell head() {
        return head;
    }

    public ListCell tail() {
        return tail;
    }

    public Object first() {
        if (head == null) {
            throw new NoSuchElementException();
        }
        return head.value;
    }

    public Object last() {
        if (tail == null) {
            throw new NoSuchElementException();
        }
        return tail.value;
    }

    /**
     * Walks from the head, so the cost grows with index.
     */
    public Object get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        ListCell cell = head;
        for (int i = 0; i < index; i++) {
            cell = cell.next;
        }
        return cell.value;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public void clear() {
        head = tail = null;
        size = 0;
    }

    /**
     * Swaps next and prev in each cell, then head and tail, so a<->b<->c becomes c<->b<->a.
     */
    public void reverse() {
        ListCell cell = head;
        while (cell != null) {
            ListCell next = cell.next;
            cell.next = cell.prev;
            cell.prev = next;
            cell = next;
        }
        ListCell first = head;
        head = tail;
        tail = first;
    }

    /**
     * The cursor reads cells as it goes, so cells added at the tail during a walk are reached.
     */
    public CandidateIterator cursor() {
        return new CandidateIterator(this);
    }

    public Iterator iterator() {
        return new Iterator() {
            // next has already moved past last before remove runs, so unlinking last leaves the
            // walk intact.
            private ListCell nextCell = head;
            private ListCell last;

            public boolean hasNext() {
                return nextCell != null;
            }

            public Object next() {
                if (nextCell == null) {
                    throw new NoSuchElementException();
                }
                last = nextCell;
                nextCell = nextCell.next;
                return last.value;
            }

            public void remove() {
                if (last == null) {
                    throw new IllegalStateException();
                }
                removeCell(last);
                // Cleared so that a second remove without a next throws IllegalStateException.
                last = null;
            }
        };
    }
}
