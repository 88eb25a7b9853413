package app.util;

import app.reflect.IntMap;
import app.reflect.SegmentFlags;

/**
 * Makes the per-element maps used by the graph algorithms.
 */
public final class CollectionFactory {
    private CollectionFactory() {
    }

    /** A map that keeps int values in the given array, at the index of each node or edge. */
    public static IntMap createIntMap(int[] store) {
        // The map writes into this array itself: put changes the caller's array, and clear zeroes
        // it.
        return new IntMap(store);
    }

    /** A map of values per node. */
    public static IntMap createNodeMap() {
        // With no array, all values are kept in a hash map.
        return new IntMap();
    }

    public static IntMap newIntMap() {
        return new IntMap();
    }

    public static SegmentFlags newSegmentFlags() {
        return new SegmentFlags();
    }
}
