package app.diagram;

import java.awt.Graphics2D;

/**
 * Paints a node of a generic realizer: its body, and what goes over its labels.
 */
public interface NodeRealizerConfigA {
    void paint(Frame frame, Graphics2D g);

    /**
     * Paints what must appear over the node's labels, so it comes after them.
     */
    void paintOverlay(Frame frame, Graphics2D g);
}
