/*
 * Stores values per key in a hash map, or, when built over an int array, stores numbers for nodes
 * and edges at their current index in that array, truncated to int. Reads give zero or false when
 * nothing is found, and every setter funnels into put(Object, Object), which picks array or map.
 */
package app.reflect;

import java.util.HashMap;
import java.util.Map;

/**
 * Values stored per graph element (or any key). A missing number reads as 0, a missing flag as
 * false. A map made over an int array keeps its int values in the array, at the element's index.
 */
public class IntMap implements Labeling {
    private final Map values = new HashMap();
    /**
     * Null unless given; its length must exceed every index read or written, or array access
     * throws.
     */
    private final int[] ints;

    public IntMap() {
        this(null);
    }

    public IntMap(int[] ints) {
        this.ints = ints;
    }

    /**
     * Nodes and edges give their graph number, which shifts as the graph closes up gaps; any other
     * key gives -1 and is kept in the map.
     */
    private static int indexOf(Object key) {
        if (key instanceof LayoutNodeRef) {
            return ((LayoutNodeRef) key).index();
        }
        if (key instanceof CandidateSet) {
            return ((CandidateSet) key).index();
        }
        return -1;
    }

    public Object get(Object key) {
        if (ints != null && indexOf(key) >= 0) {
            return Integer.valueOf(ints[indexOf(key)]);
        }
        return values.get(key);
    }

    /**
     * Reads the array first for node and edge keys; otherwise a stored Number is truncated, and a
     * missing or non-numeric value gives 0.
     */
    public int getInt(Object key) {
        if (ints != null && indexOf(key) >= 0) {
            return ints[indexOf(key)];
        }
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(Object key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    /**
     * Reads only the map; flags always land there because a Boolean is never a Number.
     */
    public boolean getBool(Object key) {
        Object value = values.get(key);
        return value instanceof Boolean && ((Boolean) value).booleanValue();
    }

    public void put(Object key, Object value) {
        // Example: over an array, put(edge with index 3, 2.7) stores 2 in ints[3], and getDouble
        // then returns 2.0.
        if (ints != null && indexOf(key) >= 0 && value instanceof Number) {
            ints[indexOf(key)] = ((Number) value).intValue();
            return;
        }
        values.put(key, value);
    }

    public void put(Object key, int value) {
        put(key, Integer.valueOf(value));
    }

    public void put(Object key, double value) {
        put(key, Double.valueOf(value));
    }

    public void put(Object key, boolean value) {
        put(key, Boolean.valueOf(value));
    }

    public void set(Object key, int value) {
        put(key, value);
    }

    public void set(Object key, double value) {
        put(key, value);
    }

    public void setInt(Object key, int value) {
        put(key, value);
    }

    public void setDouble(Object key, double value) {
        put(key, value);
    }

    public void setBool(Object key, boolean value) {
        put(key, value);
    }

    public void mark(Object key, boolean value) {
        put(key, value);
    }

    /**
     * Consults only the map, so a value held in the array reports false.
     */
    public boolean containsKey(Object key) {
        return values.containsKey(key);
    }

    public void remove(Object key) {
        values.remove(key);
    }

    public void clear() {
        values.clear();
        if (ints != null) {
            java.util.Arrays.fill(ints, 0);
        }
    }
}
