/*
 * Drag listener that clears the owner's dragged realizer when a drop ends, but only if it is still
 * the frame given at construction; a different dragged realizer is left in place.
 */
package app.diagram;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

class ConditionalDragEndClearer extends DragSourceAdapter {

    private final Frame expected;
    private final RealizerDragSource owner;

    ConditionalDragEndClearer(RealizerDragSource source, Frame realizer) {
        owner = source;
        expected = realizer;
    }

    public void dragDropEnd(DragSourceDropEvent event) {
        if (RealizerDragSource.getDraggedRealizer(owner) == expected) {
            RealizerDragSource.setDraggedRealizer(owner, null);
            RealizerDragSource.setDraggedRealizer(owner, null);
        }
    }

}
