/*
 * Iterates over every node of the model, each repeated count times in a row, and lets remove
 * retire a node so that all its later copies are skipped. taken is indexed by node index and sized
 * by the model's node count. Example: nodes A and B with count 2 give A, A, B, B; a remove after
 * the first A makes the next call return B.
 */
package app.layout.pathing;

import app.layout.LayoutModel;
import app.reflect.LayoutNodeRef;
import app.reflect.MemberList;
import app.reflect.NodeCursor;
import app.util.NodeBuffer;
import java.util.Iterator;
import java.util.NoSuchElementException;

class MarkedIterator
implements Iterator {
    private final LayoutNodeRef[] items;
    private boolean[] taken;
    private int cursor;

    /**
     * With count 0 or a model without nodes the array is empty, and hasNext is false at once.
     */
    MarkedIterator(LayoutModel graph, int count) {
        boolean bl = Flags.active;
        MemberList members = new MemberList();
        NodeCursor walk = graph.nodeCursor();
        // every node is listed count times
        outer:
        while (walk.hasNext()) {
            LayoutNodeRef ref = walk.next();
            int counter = 0;
            while (counter < count) {
                try {
                    members.add(ref);
                    ++counter;
                    if (bl) {
                        break outer;
                    }
                }
                catch (NoSuchElementException e) {
                    throw e;
                }
            }
            walk.advance();
            if (bl) {
                break;
            }
        }
        NodeBuffer buffer = new NodeBuffer(members.size());
        this.items = members.toArray();
        buffer.copyInto(this.items);
        this.taken = new boolean[graph.nodeCount()];
    }

    public Object next() {
        try {
            if (this.hasNext()) {
                Object object = this.items[this.cursor++];
                return object;
            }
        }
        catch (NoSuchElementException e) {
            throw e;
        }
        throw new NoSuchElementException();
    }

    /**
     * Marks the node of the item last passed over; a remove before any next throws
     * IllegalStateException, and a repeated remove only sets the same mark again.
     */
    public void remove() {
        try {
            if (this.cursor == 0) {
                throw new IllegalStateException();
            }
        }
        catch (NoSuchElementException e) {
            throw e;
        }
        LayoutNodeRef ref = this.items[this.cursor - 1];
        this.taken[ref.index()] = true;
    }

    /**
     * Moves the cursor past items whose node is taken, so it changes the position as well as
     * answering; next relies on this to land on an untaken item.
     */
    public boolean hasNext() {
        boolean bl = Flags.active;
        while (this.cursor < this.items.length) {
            LayoutNodeRef ref = this.items[this.cursor];
            try {
                boolean done = this.taken[ref.index()];
                if (bl) return done;
                if (done == false) return true;
            }
            catch (NoSuchElementException e) {
                throw e;
            }
            ++this.cursor;
            if (bl) break;
        }
        return false;
    }
}
