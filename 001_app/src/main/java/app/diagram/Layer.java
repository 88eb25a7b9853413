package app.diagram;

/**
 * A layer of what is drawn with a graph.
 */
interface Layer {
}
