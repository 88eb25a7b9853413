/*
 * Adds string-keyed properties to an edge realizer and carries them over to copies.
 */
package app.diagram;

import java.util.HashMap;
import java.util.Map;

/**
 * An edge realizer that carries named properties for its painter.
 */
public class PropertyRealizerContext extends RealizerContext {
    private final Map<String, Object> properties = new HashMap<>();

    public PropertyRealizerContext() {
    }

    public PropertyRealizerContext(RealizerContext other) {
        super(other);
        // A plain RealizerContext source leaves the map empty; putAll copies the entries, so the
        // maps are separate but share values.
        if (other instanceof PropertyRealizerContext) {
            properties.putAll(((PropertyRealizerContext) other).properties);
        }
    }

    /**
     * Overriding this keeps the properties in getState copies.
     */
    public RealizerContext createCopy(RealizerContext other) {
        return new PropertyRealizerContext(other);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }
}
