package app.diagram;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Something drawn into a view in world coordinates, with the bounds it paints in.
 */
public interface ShapeNode {
    void paint(Graphics2D g);

    /**
     * The area paint draws into, in the same world coordinates.
     */
    Rectangle getBounds();
}
