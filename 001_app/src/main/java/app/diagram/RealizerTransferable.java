package app.diagram;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A realizer being dragged, handed out under the one flavor given.
 */
final class RealizerTransferable implements Transferable {
  /** The flavor of a dragged node realizer (an object of this virtual machine). */
  static final DataFlavor NODE_REALIZER_FLAVOR = new DataFlavor(Frame.class, "Node realizer");

  private final Object realizer;
  private final DataFlavor flavor;

  RealizerTransferable(Object realizer, DataFlavor flavor) {
    this.realizer = realizer;
    this.flavor = flavor;
  }

  public DataFlavor[] getTransferDataFlavors() {
    // A new array on each call, so callers cannot change the flavor kept here.
    return new DataFlavor[] {flavor};
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return this.flavor.equals(flavor);
  }

  /**
   * Hands out the held realizer object itself; any flavor other than the one given at construction
   * throws UnsupportedFlavorException.
   */
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if (!isDataFlavorSupported(flavor)) {
      throw new UnsupportedFlavorException(flavor);
    }
    return realizer;
  }
}
