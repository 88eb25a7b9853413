package app.reflect;

/**
 * A value registered with a graph under a key.
 */
public class MemberEntry {
    private final Object key;
    private final Object value;

    /**
     * Key and value are fixed here; either may be null.
     */
    public MemberEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
