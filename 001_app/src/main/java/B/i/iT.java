package B.i;

/**
 * The style port role of a port configuration.
 */
public interface iT {
}
