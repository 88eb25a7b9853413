package app.diagram;

import java.awt.dnd.DragGestureEvent;

/**
 * Drags edge realizers (to a view's DropHandler): the realizer dragged is known until its drag
 * ends.
 */
class DragHandler {
  private RealizerContext draggedContext;

  void startDrag(DragGestureEvent gesture, RealizerContext context) {
    // Remembered before the drag starts. The end handler gets the same context, so both know what
    // was dragged.
    draggedContext = context;
    gesture.startDrag(null, new RealizerTransferable(context, DropSupport.REALIZER_FLAVOR),
        new RealizerDragEndHandler(this, context));
  }

  static RealizerContext getDraggedContext(DragHandler handler) {
    return handler.draggedContext;
  }

  static void setDraggedContext(DragHandler handler, RealizerContext context) {
    handler.draggedContext = context;
  }
}
