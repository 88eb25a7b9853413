package app.diagram;

/**
 * What paints the layers in the end; a ForwardingPainter hands its requests to one.
 */
interface PaintEngine extends LayerPainter {
}
