package diagram.view.support;

/**
 * A fragment type of a generic realizer configuration.
 */
public interface RealizerConfigL {
}
