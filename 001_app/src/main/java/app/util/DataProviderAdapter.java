package app.util;

import app.reflect.Labeling;

/**
 * Base of values computed per graph element: a subclass answers the kinds of value it has; asking
 * for another kind fails.
 */
public abstract class DataProviderAdapter implements Labeling {
    public Object get(Object key) {
        throw new UnsupportedOperationException("no object values");
    }

    public int getInt(Object key) {
        throw new UnsupportedOperationException("no int values");
    }

    public double getDouble(Object key) {
        throw new UnsupportedOperationException("no double values");
    }

    public boolean getBool(Object key) {
        throw new UnsupportedOperationException("no boolean values");
    }
}
