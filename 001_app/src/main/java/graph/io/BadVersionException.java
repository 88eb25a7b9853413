package graph.io;

import java.io.IOException;

/**
 * Thrown when serialized data carries a version the reader does not know.
 */
public class BadVersionException extends IOException {
    public BadVersionException() {
        // The message is fixed and does not carry the unknown version.
        super("unknown version");
    }
}
