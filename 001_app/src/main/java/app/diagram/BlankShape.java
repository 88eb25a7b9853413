/*
 * Realizer context whose paintShape draws nothing; createCopy builds another such context from the
 * given realizer through the superclass copy constructor.
 */
package app.diagram;

import java.awt.Graphics2D;

/**
 * Realizer context that paints nothing.
 */

final class BlankShape extends ShapeRealizerContext {
	
    BlankShape() { }

    BlankShape(final RealizerContext realizer) {
		super(realizer);
	}

	public RealizerContext createCopy(final RealizerContext realizer) {
        return new BlankShape(realizer);
    }

    protected void paintShape(Graphics2D graphics) {
    }

}
