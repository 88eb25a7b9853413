package app.diagram;

/**
 * The path calculator of an edge profile (see ProfileRegistry); every profile has one.
 */
public interface PathCalculator {
}
