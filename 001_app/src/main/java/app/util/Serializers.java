package app.util;

/**
 * Hands out the serializer for user data (the ObjectRegistry).
 */
public final class Serializers {
    private Serializers() {
    }

    public static ObjectRegistry getSerializer() {
        // Every caller gets the same shared registry.
        return ObjectRegistry.getDefault();
    }
}
