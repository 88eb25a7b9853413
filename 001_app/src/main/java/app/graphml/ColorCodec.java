package app.graphml;

/**
 * The colour codec (app.io.ColorCodec) under the name the readers use.
 */
public class ColorCodec extends app.io.ColorCodec {
    /**
     * The private constructor keeps other classes from making instances.
     */
    private ColorCodec() {
    }
}
