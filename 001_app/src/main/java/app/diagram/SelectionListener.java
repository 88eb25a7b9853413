package app.diagram;

/**
 * Told when a node or an edge of a graph is selected or deselected.
 */
public interface SelectionListener {
  /**
   * Called once for each node or edge whose selection state actually changed.
   */
  void onGraph2DSelectionEvent(SelectionEvent event);
}
