/*
 * Abstract painter for the resize handles of a Frame. A bit mask chooses which of eight handles
 * exist; paintHotSpots draws each chosen handle through paintHandle, and findHandleAt tests them
 * through hitHandle in the same order. Subclasses supply the handle shape and the hit test.
 * Handles sit 6 units outside the frame's corners and edge midpoints.
 */
package app.diagram;

import java.awt.Graphics2D;

public abstract class HotSpotPainter implements RealizerConfigD,RealizerConfigC {
  /**
   * Bits 1, 2 and 4 are the top row (left, middle, right), 8 and 0x10 the middle left and right,
   * 0x20, 0x40 and 0x80 the bottom row; 0 disables every handle.
   */
  private final int hotSpotMask;

  public HotSpotPainter() {
    // 255 sets all eight bits, so every handle is enabled.
    this(255);
  }

  public HotSpotPainter(final int hotSpotMask) {
    this.hotSpotMask = hotSpotMask;
  }

  protected abstract void paintHandle(final byte hotSpot,
                                          final double loX,
                                          final double loY,
                                          final Graphics2D g);

  protected abstract boolean hitHandle(final byte hotSpot,
                                          final double origX,
                                          final double origY,
                                          final double hitX,
                                          final double hitY);

  protected void setupHandleColor(final Frame representative,
                                          final Graphics2D g) {
    g.setColor(Frame.getHotSpotColor());
  }

  public void paintHotSpots(final Frame representative,
                                          final Graphics2D g) {
    // Only paint if there are any
    if(hotSpotMask != 0) {
      setupHandleColor(representative, g);

      final double w = representative.getWidth();
      final double h = representative.getHeight();
      // For a frame at x 10 with width 40, the top middle handle is at x 30 and the top right at x
      // 56.
      final double hw = w * 0.5;
      final double hh = h * 0.5;

      final double x = representative.getX();
      final double y = representative.getY();

      if((hotSpotMask & 1) != 0)
        paintHandle((byte) 0, x - 6, y - 6, g);
      if((hotSpotMask & 2) != 0)
        paintHandle((byte) 1, x + hw, y - 6, g);
      if((hotSpotMask & 4) != 0)
        paintHandle((byte) 2, x + w + 6, y - 6, g);

      // Bit order and handle id differ here: the middle-row bits 8 and 0x10 give ids 6 and 7,
      // while the bottom-row bits give ids 3 to 5.
      if((hotSpotMask & 8) != 0)
        paintHandle((byte) 6, x - 6, y + hh, g);
      if((hotSpotMask & 0x10) != 0)
        paintHandle((byte) 7, x + w + 6, y + hh, g);

      if((hotSpotMask & 0x20) != 0)
        paintHandle((byte) 3, x - 6, y + h + 6, g);
      if((hotSpotMask & 0x40) != 0)
        paintHandle((byte) 4, x + hw, y + h + 6, g);
      if((hotSpotMask & 0x80) != 0)
        paintHandle((byte) 5, x + w + 6, y + h + 6, g);
    }
  }

  /**
   * Returns the id of the first enabled handle whose hitHandle succeeds, checked in painting
   * order, so where handles overlap the earlier one wins.
   */
  public byte findHandleAt(final Frame representative,
                                       final double x, final double y) {
    if(hotSpotMask != 0) {
      final double w = representative.getWidth();
      final double h = representative.getHeight();
      final double hw = w * 0.5;
      final double hh = h * 0.5;

      final double ox = representative.getX();
      final double oy = representative.getY();

      if((hotSpotMask & 1) != 0 && hitHandle((byte) 0, ox - 6, oy - 6, x, y))
        return 0;
      if((hotSpotMask & 2) != 0 && hitHandle((byte) 1, ox + hw, oy - 6, x, y))
        return 1;
      if((hotSpotMask & 4) != 0 && hitHandle((byte) 2, ox + w + 6, oy - 6, x, y))
        return 2;

      if((hotSpotMask & 8) != 0 && hitHandle((byte) 6, ox - 6, oy + hh, x, y))
        return 6;
      if((hotSpotMask & 0x10) != 0 && hitHandle((byte) 7, ox + w + 6, oy + hh, x, y))
        return 7;

      if((hotSpotMask & 0x20) != 0 && hitHandle((byte) 3, ox - 6, oy + h + 6, x, y))
        return 3;
      if((hotSpotMask & 0x40) != 0 && hitHandle((byte) 4, ox + hw, oy + h + 6, x, y))
        return 4;
      if((hotSpotMask & 0x80) != 0 && hitHandle((byte) 5, ox + w + 6, oy + h + 6, x, y))
        return 5;

    }
    // 8 means no handle was hit; it is also the result when the mask is 0.
    return 8;
  }
}
