package app.diagram;

/**
 * The bend handler of an edge profile (see ProfileRegistry); every profile has one.
 */
public interface BendHandler {
}
