/*
 * Holds the settings for one edge to be created: direction, start and end sides, port, and source
 * and target nodes. The constructor does not set the anchors or labels, so they start as null.
 */
package app.diagram;

class EdgeSpec
{
    boolean directed;
    byte startSide;
    byte endSide;
    Port port;
    app.reflect.LayoutNodeRef source;
    app.reflect.LayoutNodeRef target;
    app.geom.Point startAnchor;
    app.geom.Point endAnchor;
    ConvertSource startLabel;

    ConvertSource endLabel;

    EdgeSpec( boolean directed, byte startSide, byte endSide, Port port, app.reflect.LayoutNodeRef source, app.reflect.LayoutNodeRef target )
    {
        this.directed = directed;
        this.startSide = startSide;
        this.endSide = endSide;
        this.source = source;
        this.target = target;

        this.port = port;
    }
}
