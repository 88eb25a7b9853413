package app.diagram;

/**
 * A fragment type of a generic realizer configuration.
 */
public interface RealizerConfigQ {
}
