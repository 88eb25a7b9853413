/*
 * Declares selection state, position and size as rectangles, and a folded flag, for implementing
 * objects.
 */
package app.hierarchy.tree;

import app.geom.Rect2D;

public interface Adjustable {

    boolean isSelected();

    void setSelected(boolean selected);

    void setPosition(Rect2D bounds);

    Rect2D getPosition();

    void setSize(Rect2D size);

    Rect2D getSize();

    void setFolded(boolean folded);
}
