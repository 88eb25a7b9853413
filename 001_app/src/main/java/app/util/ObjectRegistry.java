package app.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Turns user data into text and back. A value is written as its toString(); it is read back
 * through the class's static valueOf(String) or its constructor that takes a String.
 */
public class ObjectRegistry {
    private static final ObjectRegistry DEFAULT = new ObjectRegistry();

    public static ObjectRegistry getDefault() {
        return DEFAULT;
    }

    public String serialize(Object value, Class type) {
        // The type is not consulted here; a null value is written as "null".
        return String.valueOf(value);
    }

    public Object deserialize(String text, Class type) throws ReflectiveOperationException {
        if (type == String.class) {
            return text;
        }
        try {
            // getMethod finds only public methods, so a non-public valueOf is passed over.
            Method valueOf = type.getMethod("valueOf", String.class);
            // A valueOf that is not static is skipped, and the constructor is used instead.
            if (java.lang.reflect.Modifier.isStatic(valueOf.getModifiers())) {
                return valueOf.invoke(null, text);
            }
        } catch (NoSuchMethodException e) {
            // fall back to the constructor
        }
        // A class with neither throws NoSuchMethodException; errors inside the call come wrapped
        // as InvocationTargetException.
        Constructor constructor = type.getConstructor(String.class);
        return constructor.newInstance(text);
    }
}
