package app.diagram;

/**
 * A step of an edit gesture on a view: the pointer in world coordinates, the element edited,
 * what was found under the pointer, and whether the pointer was dragged.
 */
class EditEvent {
  private final GraphView view;
  /**
   * The element edited; typed Object, so callers cast it to what they expect.
   */
  private final Object surface;
  /**
   * x and y are world coordinates, not view pixels.
   */
  private final double x;
  private final double y;
  private final boolean dragging;
  private final Probe probe;

  EditEvent(GraphView view, Object surface, double x, double y, boolean dragging, Probe probe) {
    this.view = view;
    this.surface = surface;
    this.x = x;
    this.y = y;
    this.dragging = dragging;
    this.probe = probe;
  }

  GraphView getView() {
    return view;
  }

  Object getSurface() {
    return surface;
  }

  double getX() {
    return x;
  }

  double getY() {
    return y;
  }

  boolean isDragging() {
    return dragging;
  }

  Probe getProbe() {
    return probe;
  }
}
