package app.hierarchy.tree;

import app.diagram.SelectionModel;
import app.geom.Rect2D;
import app.reflect.LayoutNodeRef;
import app.util.DataProviderAdapter;

/**
 * Maps nodes to bounds, falling back to default bounds where none are computed.
 */
abstract class NodeSizeMapper extends DataProviderAdapter {
    //~ Instance fields ----------------------------------------------------------------------------

    final SelectionModel diagram;
    /**
     * Returned whenever getNodeBounds yields null. It is one shared rectangle for all such nodes,
     * so callers must not modify it.
     */
    final Rect2D defaultSize;

    //~ Constructors -------------------------------------------------------------------------------

    /**
     * Creates a new NodeSizeMapper object.
     *
     * @param diagramArg the diagram that hosts the elements
     */
    NodeSizeMapper(SelectionModel diagramArg) {
        this.diagram = diagramArg;
        defaultSize = new Rect2D(15.0, 15.0, 15.0, 15.0);
    }

    //~ Methods ------------------------------------------------------------------------------------

    public Object get(Object node) {
        // The key must be a LayoutNodeRef; anything else fails the cast.
        Rect2D bounds = getNodeBounds(diagram, (LayoutNodeRef) node);

        return (bounds == null) ? defaultSize : bounds;
    }

    /**
     * Template method.
     *
     * @param graph     the graph that hosts the element
     * @param node      the element for which the bounds will be computed
     *
     * @return the proposed bounds. A return value of <code>null</code> indicates that default
     *          bounds will be used.
     */
    abstract Rect2D getNodeBounds(SelectionModel graph, LayoutNodeRef node);
}
