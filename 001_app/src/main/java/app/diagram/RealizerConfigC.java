package app.diagram;

import java.awt.Graphics2D;

/**
 * Paints the resize handles of a selected node.
 */
public interface RealizerConfigC {
    /**
     * Paints the handles of the given frame into the given graphics.
     */
    void paintHotSpots(Frame frame, Graphics2D g);
}
