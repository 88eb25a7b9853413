package app.diagram;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

/**
 * Ends one drag: the handler's dragged context is cleared only if it is still the context this
 * drag began with.
 */
class RealizerDragEndHandler extends DragSourceAdapter {

  /**
   * Kept so the static accessors of DragHandler can reach its dragged context.
   */
  private final DragHandler outer;
  private final RealizerContext context;

  /**
   * Sets up the drag end handler.
   *
   * @param context the RealizerContext being dragged
   */
  RealizerDragEndHandler(DragHandler outer,
                                      final RealizerContext context) {
    this.outer = outer;
    this.context = context;
  }

  public void dragDropEnd(final DragSourceDropEvent acd) {
    // If the drag ended for the context we started with,
    // we clear the reference to it, no matter what the
    // drop operation is.
    if(DragHandler.getDraggedContext(outer) == context) {
      DragHandler.setDraggedContext(outer, null);
      DragHandler.setDraggedContext(outer, null);
    }
  }
}
