package app.diagram;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

/**
 * Clears the controller's pending drag when a drag ends.
 */
class DragEndHandler extends DragSourceAdapter {
  private final DragController outer;

  /**
   * Clears the pending drag on every drag end, successful or not. The event is not examined.
   */
  DragEndHandler(DragController controller) { outer = controller; }

  /**
   * This method is invoked to signify that the Drag and Drop operation
   * is complete.
   */
public void dragDropEnd(DragSourceDropEvent event) { DragController.setPending(outer, null); }
}
