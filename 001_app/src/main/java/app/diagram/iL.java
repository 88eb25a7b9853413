package app.diagram;

/**
 * An implementation type of an edge profile (see ProfileRegistry).
 */
public interface iL {
}
