/*
 * Paints an image at the top-left corner of a rectangle, copied in the constructor and again by
 * getBounds, so no caller can change the stored one.
 */
package app.diagram;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * An image drawn into its bounds.
 */
final class ImageDrawable implements ShapeNode {
    private final BufferedImage image;
    private final Rectangle bounds;

    ImageDrawable(BufferedImage image, Rectangle bounds) {
        this.image = image;
        this.bounds = new Rectangle(bounds);
    }

    static BufferedImage imageOf(ImageDrawable drawable) {
        return drawable.image;
    }

    public void paint(Graphics2D g) {
        // Only the corner is used: the image is drawn at its natural size, not scaled to the width
        // and height.
        g.drawImage(image, bounds.x, bounds.y, null);
    }

    public Rectangle getBounds() {
        return new Rectangle(bounds);
    }
}
