package app.diagram;

import app.geom.Point;

/**
 * Feedback while the mouse is dragged away from an origin: a marker along the origin's line, wide
 * enough to reach the mouse, shown over the view.
 */
class Overlay {
    private final GraphView view;
    private final Point origin;
    private ShapeNode marker;

    Overlay(GraphView view, Point origin) {
        this.view = view;
        this.origin = origin;
    }

    Point getOrigin() {
        return origin;
    }

    /** Shows the marker reaching to the mouse in place of the one shown before. */
    void dragTo(Point mouse) {
        // Removes the previous marker first, so the view never holds more than one marker from
        // this overlay.
        finish();
        marker = new RangeMarkerPainter(this, mouse);
        view.addShape(marker);
    }

    /**
     * Does nothing when no marker is shown. Afterwards, dragTo adds a fresh marker.
     */
    void finish() {
        if (marker != null) {
            view.removeShape(marker);
            marker = null;
        }
    }
}
