package app.diagram;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;

/**
 * Drags any data: what is being dragged is pending until the drag ends.
 */
class DragController {
  private Transferable pending;

  void startDrag(DragGestureEvent gesture, Transferable data) {
    // Set before the drag starts, so the end handler can read it when the drag finishes.
    pending = data;
    gesture.startDrag(null, data, new DragEndHandler(this));
  }

  static Transferable getPending(DragController controller) {
    return controller.pending;
  }

  static void setPending(DragController controller, Transferable data) {
    controller.pending = data;
  }
}
