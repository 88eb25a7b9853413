/*
 * Drag listener that clears the owner's dragged realizer whenever a drop ends, whatever realizer
 * it holds.
 */
package app.diagram;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

class DragEndClearer extends DragSourceAdapter {

    private final RealizerDragSource owner;
    
    DragEndClearer(RealizerDragSource source) {
        owner = source;
    }

    public void dragDropEnd(DragSourceDropEvent event) {
        RealizerDragSource.setDraggedRealizer(owner, null);
    }

}
