package app.diagram;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * JPanel used as main drawing canvas.
 */
class CanvasPanel extends JPanel {
	/**
	 * Kept from construction; not used by painting.
	 */
	private final GraphView owner;

	CanvasPanel(GraphView view)
	{
		owner = view;
	}

	/**
	 * Empty override: the default background is not filled.
	 */
	protected void paintComponent(Graphics g) {
		// intentionally paints nothing
	}
}
