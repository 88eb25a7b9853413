package app.diagram;

/**
 * The bend handler of the default edge profile.
 */
public class DefaultBendHandler implements BendHandler {
}
