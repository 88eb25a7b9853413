package diagram.io;

/**
 * What a converter makes of its source.
 */
public interface Representation {
}
