package B.i;

/**
 * The colour port role of a port configuration.
 */
public interface zR {
}
