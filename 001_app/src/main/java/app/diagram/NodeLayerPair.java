/*
 * Immutable pairing of a SelectionModel, stored under the name node, with a Layer.
 */
package app.diagram;

final class NodeLayerPair
{
    private final SelectionModel node;
    private final Layer layer;

    public NodeLayerPair( SelectionModel node, Layer layer )
    {
        this.node = node;
        this.layer = layer;
    }

    public SelectionModel getNode(  )
    {
        return node;
    }

    public Layer getLayer(  )
    {
        return layer;
    }
}
