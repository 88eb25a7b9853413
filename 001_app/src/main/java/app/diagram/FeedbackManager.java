package app.diagram;

/**
 * Keeps a view's feedback up to date while something changes it.
 */
class FeedbackManager {
  private final GraphView view;

  FeedbackManager(GraphView view) {
    this.view = view;
  }

  void updateView() {
    view.updateView();
  }
}
