package app.diagram;

/**
 * What a Converter turns into a representation, such as the label of a new edge's end.
 */
interface ConvertSource {
}
