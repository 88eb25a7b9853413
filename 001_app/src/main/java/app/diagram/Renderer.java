package app.diagram;

import java.awt.Graphics2D;

/**
 * Interface for any renderer that can render a selection
 */
public interface Renderer {

	/**
	 * main method for rendering the scene
	 *
	 * @param g2d  main graphics context
	 * @param sel  the SelectionModel of the scene to render
	 */
	void render(Graphics2D g2d, SelectionModel sel);

	/**
	 * renders the selection of the scene
	 *
	 * @param g2d  main graphics context
	 * @param sel  the SelectionModel of the scene to render
	 */
	void renderSelection(Graphics2D g2d, SelectionModel sel);
}
