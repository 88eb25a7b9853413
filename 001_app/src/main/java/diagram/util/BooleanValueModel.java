package diagram.util;

import app.util.DataProviderAdapter;

/**
 * A yes/no value per graph element that can be read and set.
 */
public abstract class BooleanValueModel extends DataProviderAdapter {
    public abstract boolean getBool(Object element);

    public abstract void setBool(Object element, boolean value);

    public Object get(Object element) {
        // Boxes the flag, so an object read works here where the base class throws.
        return Boolean.valueOf(getBool(element));
    }
}
