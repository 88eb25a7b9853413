package app.util;

import app.reflect.LayoutNodeRef;

/**
 * A buffer of up to capacity nodes; copyInto writes the nodes it holds to the front of an array.
 */
public class NodeBuffer {
    private final LayoutNodeRef[] nodes;
    private int count;

    public NodeBuffer(int capacity) {
        nodes = new LayoutNodeRef[capacity];
    }

    public void copyInto(LayoutNodeRef[] target) {
        // Copies only the first count slots; a target shorter than count throws
        // IndexOutOfBoundsException.
        System.arraycopy(nodes, 0, target, 0, count);
    }
}
