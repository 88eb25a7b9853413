package app.diagram;

/**
 * Keeps a view's feedback up to date while something changes it: the view is shown anew when an
 * animated item joins or leaves and on request.
 */
class FeedbackManager implements SegmentTracker {
  private final GraphView view;

  FeedbackManager(GraphView view) {
    this.view = view;
  }

  void updateView() {
    view.updateView();
  }

  /** A realizer starts changing under an animation: the view shows it. */
  void addRealizer(Frame realizer) {
    // The realizer is not kept; adding or removing one just repaints the view.
    attach(realizer);
  }

  void removeRealizer(Frame realizer) {
    detach(realizer);
  }

  /**
   * Any item joining or leaving repaints the whole view; the item itself is never looked at.
   */
  public void attach(Object item) {
    view.updateView();
  }

  public void detach(Object item) {
    view.updateView();
  }
}
