package B.i;

/**
 * The size port role of a port configuration.
 */
public interface gR {
}
