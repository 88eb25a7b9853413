package app.diagram;

/**
 * What a node offers at a point of a view for the user to follow, as made by a LinkFactory.
 */
public interface Link {
}
