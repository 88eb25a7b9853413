package app.diagram;

/**
 * The editing mode of a view; the mode it hands gestures to (such as edge creation) is its child.
 */
class EditMode extends ViewMode {
  private ViewMode childMode;

  ViewMode getChildMode() {
    return childMode;
  }

  void setChildMode(ViewMode mode) {
    childMode = mode;
  }
}
