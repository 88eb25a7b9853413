package app.diagram;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Map;
import java.util.WeakHashMap;

import app.util.Filter;

/**
 * Drops of edge realizers on views: a dropped realizer becomes the look of the edges the view's
 * graph makes from then on. While dragging, the node under the cursor is marked (preview).
 */
class DropSupport {
  /** The flavor of a dragged edge realizer (an object of this virtual machine). */
  static final DataFlavor REALIZER_FLAVOR = new DataFlavor(RealizerContext.class, "Edge realizer");

  private final TransferHelper transferHelper = new TransferHelper();
  /**
   * A WeakHashMap lets a view's entry go once the view is no longer referenced elsewhere, so
   * stored modes do not keep views alive.
   */
  private final Map editModes = new WeakHashMap();
  private boolean previewEnabled = true;
  /** The listener handling the current drag (DropFlavorRouter), or null. */
  private DropTargetListener activeListener;
  /**
   * Both filters expect a DropTargetDragEvent; any other event fails the cast.
   */
  private final Filter primaryFilter = event -> transferHelper.acceptsDrag((DropTargetDragEvent) event);
  /**
   * Accepts a drag that carries a node realizer.
   */
  private final Filter secondaryFilter =
      event -> ((DropTargetDragEvent) event).isDataFlavorSupported(getSecondaryFlavor());

  boolean isPreviewEnabled() {
    return previewEnabled;
  }

  void setPreviewEnabled(boolean enabled) {
    previewEnabled = enabled;
  }

  /** The editing mode of the view, or null. */
  EditMode getEditMode(GraphView view) {
    return (EditMode) editModes.get(view);
  }

  void setEditMode(GraphView view, EditMode mode) {
    editModes.put(view, mode);
  }

  static TransferHelper getTransferHelper(DropSupport support) {
    return support.transferHelper;
  }

  static DropTargetListener getActiveListener(DropSupport support) {
    return support.activeListener;
  }

  static void setActiveListener(DropSupport support, DropTargetListener listener) {
    support.activeListener = listener;
  }

  /** Edge realizers are looked for first, node realizers second. */
  static DataFlavor getPrimaryFlavor() {
    return REALIZER_FLAVOR;
  }

  static DataFlavor getSecondaryFlavor() {
    return RealizerTransferable.NODE_REALIZER_FLAVOR;
  }

  /** Accepts a drag that carries the primary flavor. */
  static Filter getPrimaryFilter(DropSupport support) {
    return support.primaryFilter;
  }

  static Filter getSecondaryFilter(DropSupport support) {
    return support.secondaryFilter;
  }

  static HitInfo getHitInfo(GraphView view, double x, double y) {
    return new HitInfo(view, x, y);
  }

  /** The dropped realizer becomes the graph's default edge realizer. */
  boolean dropRealizer(GraphView view, RealizerContext realizer, double x, double y) {
    // With no realizer to drop, this returns false and leaves the graph unchanged.
    if (realizer == null) {
      return false;
    }
    // The graph gets realizer.createCopy(), not the dragged object itself.
    view.getGraph().setDefaultEdgeRealizer(realizer.createCopy());
    return true;
  }

  void afterDrop(GraphView view) {
    // Redraws the view after a drop.
    view.updateView();
  }

  /** Tells whether a drag carries an edge realizer and hands it out on a drop. */
  static final class TransferHelper {
    /**
     * Drags and drops are accepted on the same single flavor.
     */
    boolean acceptsDrag(DropTargetDragEvent event) {
      return event.isDataFlavorSupported(REALIZER_FLAVOR);
    }

    boolean acceptsDrop(DropTargetDropEvent event) {
      return event.isDataFlavorSupported(REALIZER_FLAVOR);
    }

    Object getTransferData(DropTargetDropEvent event) {
      // Any failure to read the data gives null, and dropRealizer returns false for a null
      // realizer.
      try {
        return event.getTransferable().getTransferData(REALIZER_FLAVOR);
      } catch (Exception e) {
        return null;
      }
    }
  }
}
