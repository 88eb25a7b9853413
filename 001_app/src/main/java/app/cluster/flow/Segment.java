package app.cluster.flow;

import app.layout.LayoutMode;

import java.util.List;

/**
 * A segment of an edge route in a channel of one layer: the interval it runs in, the intervals at
 * its start and end, the side it leaves to (-1, 0, 1), and the group it was merged into.
 */
public class Segment {
    private final Object owner;
    private final int layer;
    private final LayoutMode mode;
    private final Route route;
    private final Route startRoute;
    private final Route endRoute;
    private final List items;
    /**
     * Side is -1, 0 or 1 as the class comment says; setSide takes any byte without checking.
     */
    private byte side;
    private RouteGroup group;
    boolean flagged;

    /**
     * The routes and the item list are stored as given, not copied, so changes made by the caller
     * show through.
     */
    public Segment(Object owner, int layer, LayoutMode mode, Route route, Route startRoute, Route endRoute, List items) {
        this.owner = owner;
        this.layer = layer;
        this.mode = mode;
        this.route = route;
        this.startRoute = startRoute;
        this.endRoute = endRoute;
        this.items = items;
    }

    public int layer() {
        return layer;
    }

    public LayoutMode mode() {
        return mode;
    }

    public Route route() {
        return route;
    }

    public Route startRoute() {
        return startRoute;
    }

    public Route endRoute() {
        return endRoute;
    }

    public byte side() {
        return side;
    }

    public void setSide(byte side) {
        this.side = side;
    }

    /**
     * Package-private, so only code in this package can set the merged group.
     */
    void setGroup(RouteGroup group) {
        this.group = group;
    }
}
