package app.util;

/**
 * Says whether an object belongs to a set.
 */
public interface Filter {
    /**
     * True when the object belongs to the set.
     */
    boolean accepts(Object o);
}
