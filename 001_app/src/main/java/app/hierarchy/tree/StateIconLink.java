package app.hierarchy.tree;

import app.diagram.Frame;
import app.diagram.GraphView;
import app.diagram.Link;

/**
 * The link a group node's state icon stands for in a view.
 */
final class StateIconLink implements Link {
    private final GroupNodePainter painter;
    private final Frame frame;
    private final GraphView view;

    /**
     * The painter, frame and view are kept by reference as given.
     */
    StateIconLink(GroupNodePainter painter, Frame frame, GraphView view) {
        this.painter = painter;
        this.frame = frame;
        this.view = view;
    }
}
