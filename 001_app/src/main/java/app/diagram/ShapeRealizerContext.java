package app.diagram;

import java.awt.Graphics2D;

/**
 * An edge realizer that draws its own shape instead of the path.
 */
public abstract class ShapeRealizerContext extends RealizerContext {
    protected ShapeRealizerContext() {
    }

    protected ShapeRealizerContext(RealizerContext other) {
        super(other);
    }

    /**
     * The path is never drawn here; subclasses draw everything in paintShape.
     */
    public void paint(Graphics2D g) {
        paintShape(g);
    }

    protected abstract void paintShape(Graphics2D g);
}
