package app.diagram;

import java.awt.Color;

/**
 * Concrete <code>Fadeable</code> that changes the alpha of a realizer's color to enable a "fade" effect when
 * showing or hiding it.
 */
class ColorFader implements Fadeable {

	private final RealizerContext realizer;
	private final Color startColor;
	private final FadeEffects owner;


	ColorFader(FadeEffects owner, RealizerContext realizer)
	{
		this.owner = owner;
		this.realizer = realizer;
		// The original color is captured once at construction, so fadeIn restores this color even
		// after later changes.
		startColor = realizer.getColor();
	}

	/**
	 * Fades-out the realizer by setting its
	 * color to a transparent version of the realizer's original color.
	 */
	public void fadeOut()
	{
		// Only alpha changes, to fully transparent; red, green and blue are kept.
		realizer.setColor(new Color(startColor.getRed(), startColor.getGreen(), startColor.getBlue(), 0));
		// Marks the realizer modified so the color change is picked up.
		realizer.setModified(true);
	}

	/**
	 * "Fades-in" the realizer by setting its color back to the original color.
	 */
	public void fadeIn()
	{
		realizer.setColor(startColor);
		realizer.setModified(true);
	}
}
