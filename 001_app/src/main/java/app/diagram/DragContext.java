package app.diagram;

import app.geom.Bounds;
import app.geom.Point;
import app.reflect.CandidateList;

/**
 * The state of a label drag as it ends: the edge's router, the label's box, the label, the pointer,
 * the place the drag started at and the place chosen so far.
 */
final class DragContext {
  /** How near, in view pixels, a label snaps to a place. */
  private static final double SNAP_DISTANCE = 20;

  final Router router;
  final Bounds bounds;
  final RealizedElement surface;
  final Point handler;
  final Sample startSample;
  Sample currentState;
  private final double scale;

  DragContext(DragTracker tracker, EditEvent event) {
    surface = (RealizedElement) event.getSurface();
    router = surface.getContext().getRouter();
    bounds = surface.getBounds();
    handler = new Point(event.getX(), event.getY());
    startSample = DragTracker.getStartSample(tracker);
    // Until a place is chosen, the current place is the one the drag started at.
    currentState = startSample;
    // Without a view the scale is 1, so the threshold is the plain 20 units.
    scale = event.getView() == null ? 1 : event.getView().getZoom();
  }

  /** No candidate: the place is the one nearest to where the label is now. */
  void clearCandidate() {
    RealizerContext edge = surface.getContext();
    // The router picks the place from the label's present box and the edge's end configurations;
    // its result must be a Sample.
    currentState = (Sample) router.route(bounds, edge, edge.getStartConfig(), edge.getEndConfig());
  }

  /** The point the first candidate puts the label's centre at; with none, the centre it has. */
  Point findAnchor(CandidateList candidates) {
    Object first = candidates.isEmpty() ? null : candidates.first();
    // Only a Candidate gives an anchor. An empty list or any other first element falls back to the
    // box centre.
    return first instanceof Candidate ? ((Candidate) first).getAnchor() : bounds.getCenter();
  }

  Bounds getBounds() {
    return bounds;
  }

  double getScale() {
    return scale;
  }

  /** The snap distance in world units. */
  double getThreshold() {
    // Example: at zoom 2 the threshold is 10 world units, still 20 pixels on screen.
    return SNAP_DISTANCE / scale;
  }
}
