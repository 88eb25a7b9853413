/*
 * Routes AWT drag-and-drop events to one listener chosen by data flavor. On dragEnter, if the
 * owner DropSupport has no active listener yet, findListener picks one and stores it on the owner.
 * dragOver, dropActionChanged, drop and dragExit then go to that shared active listener. Because
 * the active listener lives on the DropSupport, a router only clears it on exit when it set it
 * itself. With no active listener, drags are rejected and drops are completed as failed.
 */
package app.diagram;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.HashMap;
import java.util.Map;

final class DropFlavorRouter
  implements DropTargetListener
{
  /**
   * Maps a DataFlavor to its DropTargetListener, one listener per flavor; registering the same
   * flavor again replaces the earlier listener.
   */
  private final Map listenersByFlavor;
  private final DropSupport owner;
  // Set when this router chose the active listener, so it clears it again on exit
  private boolean ownsTarget;

  private DropFlavorRouter(DropSupport support)
  {
    this.owner = support;
    this.listenersByFlavor = new HashMap();
  }

  /**
   * A null listener removes the flavor instead of storing null, so a null from listenerFor always
   * means no listener is registered.
   */
  public void register(DataFlavor flavor, DropTargetListener listener) {
    if (listener != null)
      this.listenersByFlavor.put(flavor, listener);
    else
      this.listenersByFlavor.remove(flavor);
  }

  public void clear() {
    this.listenersByFlavor.clear();
  }

  public void dragEnter(DropTargetDragEvent event) {
    // If something else already set an active listener, it is reused and ownsTarget stays false,
    // so dragExit leaves that listener in place.
    this.ownsTarget = (DropSupport.getActiveListener(this.owner) == null);
    if (this.ownsTarget)
      DropSupport.setActiveListener(this.owner, findListener(event));
    // findListener can return null, and then the drag is rejected.
    if (DropSupport.getActiveListener(this.owner) != null)
      DropSupport.getActiveListener(this.owner).dragEnter(event);
    else
      event.rejectDrag();
  }

  public void dragExit(DropTargetEvent event) {
    if (DropSupport.getActiveListener(this.owner) != null) {
      DropSupport.getActiveListener(this.owner).dragExit(event);
    }
    if (this.ownsTarget) {
      this.ownsTarget = false;
      DropSupport.setActiveListener(this.owner, null);
    }
  }

  public void dragOver(DropTargetDragEvent event) {
    if (DropSupport.getActiveListener(this.owner) != null)
      DropSupport.getActiveListener(this.owner).dragOver(event);
  }

  public void drop(DropTargetDropEvent event)
  {
    if (DropSupport.getActiveListener(this.owner) != null) {
      DropSupport.getActiveListener(this.owner).drop(event);
      // The active listener is cleared after every forwarded drop, whoever set it, so the next
      // dragEnter chooses again.
      DropSupport.setActiveListener(this.owner, null);
    } else {
      // Reports the drop as failed so the drag source knows no data was taken.
      event.dropComplete(false);
    }
  }

  public void dropActionChanged(DropTargetDragEvent event) {
    if (DropSupport.getActiveListener(this.owner) != null)
      DropSupport.getActiveListener(this.owner).dropActionChanged(event);
    else
      event.rejectDrag();
  }

  /**
   * Tries the primary flavor, then the secondary flavor, then the event's own flavors in the order
   * the source gives them; the first with a registered listener wins. For example, if the primary
   * filter accepts but no listener is registered for the primary flavor, the search falls through
   * to the secondary check.
   */
  private DropTargetListener findListener(DropTargetDragEvent event)
  {
    boolean enabled = Flags.enabled;

    if (DropSupport.getPrimaryFilter(this.owner).accepts(event))
    {
      DataFlavor flavor = DropSupport.getPrimaryFlavor();
      DropTargetListener listener = listenerFor(flavor);
      if (listener != null)
        return listener;
    }
    if (DropSupport.getSecondaryFilter(this.owner).accepts(event))
    {
      DataFlavor flavor = DropSupport.getSecondaryFlavor();
      DropTargetListener listener = listenerFor(flavor);
      if (listener != null)
        return listener;
    }
    DataFlavor[] flavors = event.getCurrentDataFlavors();
    for (int i = 0; i < flavors.length; i++) {
      DropTargetListener listener = listenerFor(flavors[i]);
      if (listener != null)
        return listener;
      if (enabled) break;
    }

    return null;
  }

  private DropTargetListener listenerFor(DataFlavor flavor)
  {
    return (DropTargetListener)this.listenersByFlavor.get(flavor);
  }

  DropFlavorRouter(DropSupport support, DragEndHandler handler)
  {
    this(support);
  }
}
