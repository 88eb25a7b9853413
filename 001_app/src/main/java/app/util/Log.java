package app.util;

/**
 * The diagnostics printer (Logger) under the name the writers use.
 */
public final class Log {
    private Log() {
    }

    public static void print(Object message) {
        // Same output as Logger.log; a null message prints as "null".
        Logger.log(message);
    }
}
