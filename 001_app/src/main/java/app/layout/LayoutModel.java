package app.layout;

import app.geom.Point;
import app.geom.Rect;
import app.reflect.CandidateSet;
import app.reflect.Labeling;
import app.reflect.LayoutNodeRef;
import app.reflect.NodeCursor;

/**
 * A graph whose nodes have boxes, as routing sees it; the drawable graph is one. Its labelings
 * carry what a layout reads per node (such as GraphSolver.HALO_KEY).
 */
public interface LayoutModel {
    /**
     * Walks the model's nodes, the ones its labelings and boxes refer to.
     */
    NodeCursor nodeCursor();

    int nodeCount();

    /** The node's box. */
    Rect boundsOf(LayoutNodeRef node);

    /** Upper left corner of the node. */
    Point getLocation(LayoutNodeRef node);

    /** The labeling registered under the key, or null. */
    Labeling getLabeling(Object key);

    /** Where the edge leaves its source (x) and reaches its target (y), along the x axis. */
    Point getXSpan(CandidateSet edge);

    /** The same along the y axis. */
    Point getYSpan(CandidateSet edge);

    /** The node's place across the x axis: the y of its centre. */
    double positionOf(LayoutNodeRef node);

    /** Puts the node's centre at y = position; spacing is the room the caller keeps between places. */
    void setPosition(LayoutNodeRef node, double position, double spacing);

    /** Puts the edge's source end at the point. */
    void attachStart(CandidateSet edge, Point point);

    /** Puts the edge's target end at the point. */
    void attachEnd(CandidateSet edge, Point point);
}
