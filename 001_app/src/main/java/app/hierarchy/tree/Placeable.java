/*
 * Declares visibility, bounds, position and selection queries that BoundedNode and ItemBinder call
 * on a frame's placeable.
 */
package app.hierarchy.tree;

import app.geom.Rect2D;

import java.awt.geom.Rectangle2D;

public interface Placeable {

    void setVisible(boolean visible);

    boolean isVisible();

    Rectangle2D getBounds();

    void setPosition(Rect2D bounds);

    Rect2D getPosition();

    boolean isSelected();
}
