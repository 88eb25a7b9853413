package graphml.io;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the readers: holds the attributes read for the current element, by key.
 */
public class GraphmlHandlerBase {
    /**
     * Values may be numbers or text; the getters accept both.
     */
    protected Map attributes = new HashMap(23);
    protected ClassNameResolver classNameResolver = new ClassNameResolver();

    /** The attribute as text, or "" when it is absent. */
    public String getAttribute(String name) {
        Object value = attributes.get(name);
        // "" rather than null, so callers can compare without a null check.
        return value == null ? "" : value.toString();
    }

    public int getIntAttribute(String name) {
        return getIntAttribute(name, 0);
    }

    /** Throws NumberFormatException for a value that is not a number. */
    public int getIntAttribute(String name, int defaultValue) {
        Object value = attributes.get(name);
        if (value == null) {
            // Only an absent attribute gives the default; a present non-number throws instead.
            return defaultValue;
        }
        // Text is parsed as a double and then cut toward zero: "2.9" gives 2 and "-2.9" gives -2.
        return value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(value.toString());
    }

    public double getDoubleAttribute(String name) {
        Object value = attributes.get(name);
        if (value == null) {
            // An absent value reads as 0.0.
            return 0.0;
        }
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
    }

    /** True for 1 and "true". */
    public boolean getBooleanAttribute(String name) {
        String value = getAttribute(name);
        // "true" matches in any case, so "TRUE" counts; "yes", "0" and an absent value give false.
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    /** Turns a class name as written back into the class name. */
    public static class ClassNameResolver {
        public String resolve(String name) {
            return StringEncoder.decode(name);
        }
    }
}
