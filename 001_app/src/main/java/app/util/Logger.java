package app.util;

/**
 * Prints the library's diagnostics to the error stream.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(Object message) {
        System.err.println(message);
    }

    public static void log(Throwable error) {
        // Prints only the throwable's toString, its class and message, with no stack trace.
        System.err.println(error);
    }

    /** Level 0 is the most severe. */
    public static void log(Object source, int level, String message) {
        // Prints, for example, "[1] app.x.Y: text"; with a null source it prints only "[1] text".
        System.err.println("[" + level + "] " + (source == null ? "" : source.getClass().getName() + ": ") + message);
    }
}
