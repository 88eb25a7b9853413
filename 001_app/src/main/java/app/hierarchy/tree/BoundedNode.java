/*
 * Forwards placement, visibility, bounds and size-limit calls to the Frame from getDelegate(),
 * reaching it through that frame's Placeable or SizeConstraints view. Every getter falls back to a
 * fixed default when either the delegate or the view it needs is null: a zero position, not
 * visible, an empty rectangle, zero minimum size and an unlimited maximum size. Setters do nothing
 * in that case. The class keeps no state of its own beyond what the superclass holds.
 */
package app.hierarchy.tree;

import app.diagram.ProxyRealizer;
import app.diagram.Frame;
import app.diagram.SizeConstraints;
import app.geom.Rect2D;
import app.geom.Size2D;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

public class BoundedNode extends ProxyRealizer implements Placeable, SizeConstraints {

    public BoundedNode() {
    }

    public BoundedNode(Frame initialPresentation) {
        super(initialPresentation);
    }

    /**
     * Builds a new instance from the given frame alone; nothing from this instance is passed on.
     */
    public Frame createCopy(Frame toShare) {
        return new BoundedNode(toShare);
    }

    public Rect2D getPosition() {
        Frame b = getDelegate();
        if (b != null) {
            Placeable placeable = b.getPlaceable();
            if (placeable != null) {
                return placeable.getPosition();
            }
        }
        return new Rect2D(0.0, 0.0, 0.0, 0.0);
    }

    /**
     * The insets go through the Rect2D constructor and then setPosition, so they reach the same
     * placeable as any other position.
     */
    public void setInsets(Insets Insets) {
        setPosition(new Rect2D(Insets));
    }

    public void setPosition(Rect2D bounds) {
        Frame b = getDelegate();
        if (b != null) {
            Placeable placeable = b.getPlaceable();
            if (placeable != null) {
                placeable.setPosition(bounds);
            }
        }
    }

    public boolean isVisible() {
        Frame b = getDelegate();
        if (b != null) {
            Placeable placeable = b.getPlaceable();
            if (placeable != null) {
                return placeable.isVisible();
            }
        }
        return false;
    }

    public void setVisible(boolean visible) {
        Frame b = getDelegate();
        if (b != null) {
            Placeable placeable = b.getPlaceable();
            if (placeable != null) {
                placeable.setVisible(visible);
            }
        }
    }

    public Rectangle2D getBounds() {
        Frame b = getDelegate();
        if (b != null) {
            Placeable placeable = b.getPlaceable();
            if (placeable != null) {
                return placeable.getBounds();
            }
        }
        // Width and height of -1 make this an empty rectangle under java.awt.Rectangle rules,
        // unlike the zero-size fallback of getPosition.
        return new Rectangle(0, 0, -1, -1);
    }

    public Size2D getMinimumSize() {
        Frame b = getDelegate();
        if (b != null) {
            SizeConstraints gAPI = b.getSizeConstraints();
            if (gAPI != null) {
                return gAPI.getMinimumSize();
            }
        }
        return new Size2D(0.0, 0.0);
    }

    public Size2D getMaximumSize() {
        Frame b = getDelegate();
        if (b != null) {
            SizeConstraints gAPI = b.getSizeConstraints();
            if (gAPI != null) {
                return gAPI.getMaximumSize();
            }
        }
        // With no delegate or no constraints, growth is not limited.
        return new Size2D(Double.MAX_VALUE, Double.MAX_VALUE);
    }

}
