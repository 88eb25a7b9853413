package B.i;

/**
 * The label port role of a port configuration.
 */
public interface ZB {
}
