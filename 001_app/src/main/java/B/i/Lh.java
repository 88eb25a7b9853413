package B.i;

/**
 * The font port role of a port configuration.
 */
public interface Lh {
}
