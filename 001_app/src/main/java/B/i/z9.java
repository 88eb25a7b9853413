package B.i;

/**
 * The default port role of a port configuration.
 */
public interface z9 {
}
