package app.diagram;

/**
 * A value of the realizer rendering hint (RenderingHintKey).
 */
interface RealizerHintValue {
}
