package B.i;

/**
 * The shape port role of a port configuration.
 */
public interface g6 {
}
