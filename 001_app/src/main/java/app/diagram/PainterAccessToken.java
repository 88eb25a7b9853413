package app.diagram;

/**
 * Passed to the constructors that only the painting code may use.
 */
final class PainterAccessToken {
}
