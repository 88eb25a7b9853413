package app.diagram;

/**
 * The path calculator of the default edge profile.
 */
public class DefaultPathCalculator implements PathCalculator {
}
