package app.parameter;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The resource bundle that names and explains a handler's parameters.
 */
public class ParameterResources {
    private ResourceBundle bundle;

    /** Throws MissingResourceException when no bundle of that name exists. */
    public void load(String baseName) {
        bundle = ResourceBundle.getBundle(baseName);
    }

    /** The text for the key, or the key itself when the bundle has none. */
    public String getString(String key) {
        // Until a load succeeds every key comes back as itself; a failed load keeps whatever
        // bundle was loaded before.
        return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key;
    }
}
