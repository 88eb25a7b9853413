package app.diagram;

/**
 * Something drawn with a whole graph rather than with one of its nodes or edges.
 */
public interface Decoration {
}
