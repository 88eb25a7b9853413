package app.reflect;

/**
 * Read access to values stored per graph element.
 */
public interface Labeling {
    /**
     * Implementations may refuse a kind of value they do not hold.
     */
    Object get(Object key);

    int getInt(Object key);

    double getDouble(Object key);

    boolean getBool(Object key);
}
