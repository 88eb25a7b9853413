package app.diagram;

import java.awt.dnd.DragGestureEvent;

/**
 * Drags node realizers (say, from a palette): the realizer dragged is known until the drag ends.
 */
class RealizerDragSource {
  /**
   * The realizer of the drag in progress, or null; set as each drag starts and cleared by a
   * drag-end listener through setDraggedRealizer.
   */
  private Frame draggedRealizer;

  /** Starts dragging the realizer; only the end of this drag clears it again. */
  void startDrag(DragGestureEvent gesture, Frame realizer) {
    draggedRealizer = realizer;
    gesture.startDrag(null, new RealizerTransferable(realizer, RealizerTransferable.NODE_REALIZER_FLAVOR),
        new ConditionalDragEndClearer(this, realizer));
  }

  /** Starts dragging the realizer; the end of any drag clears it. */
  void startAnyDrag(DragGestureEvent gesture, Frame realizer) {
    draggedRealizer = realizer;
    gesture.startDrag(null, new RealizerTransferable(realizer, RealizerTransferable.NODE_REALIZER_FLAVOR),
        new DragEndClearer(this));
  }

  /**
   * Static so the drag-end listeners can read and clear the field of their source.
   */
  static Frame getDraggedRealizer(RealizerDragSource source) {
    return source.draggedRealizer;
  }

  static void setDraggedRealizer(RealizerDragSource source, Frame realizer) {
    source.draggedRealizer = realizer;
  }
}
