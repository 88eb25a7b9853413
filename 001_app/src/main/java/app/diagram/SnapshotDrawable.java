package app.diagram;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * A picture drawn into its bounds that fades out in steps as its progress goes from 0 to 1, or
 * fades in when reversed.
 */
final class SnapshotDrawable implements ShapeNode {
    private final BufferedImage image;
    private final Rectangle bounds;
    private final SnapshotAnimationBase.Fade fade;
    private final boolean reversed;
    private BufferedImage shown;

    private SnapshotDrawable(BufferedImage image, Rectangle bounds, int steps, boolean reversed) {
        this.image = image;
        // Copied here and in getBounds, so no caller's rectangle moves the picture.
        this.bounds = new Rectangle(bounds);
        // At least two steps, since Fade divides by steps - 1.
        this.fade = new SnapshotAnimationBase.Fade(Math.max(2, steps));
        this.reversed = reversed;
        // A picture is ready before the first paint: fully shown, or fully faded when reversed.
        setProgress(0);
    }

    static SnapshotDrawable create(BufferedImage image, Rectangle bounds, int steps, boolean reversed) {
        return new SnapshotDrawable(image, bounds, steps, reversed);
    }

    /** Shows the fading step nearest to the share x of the way. */
    void setProgress(double x) {
        // x must lie in 0..1. With 5 steps, x 0.6 gives rint(2.4) = 2.
        int i = (int) Math.rint(x * (fade.ops.length - 1));
        if (reversed) {
            i = fade.ops.length - 1 - i;
        }
        // Only the fading op runs; each call makes a new image.
        shown = fade.ops[i][0].filter(image, null);
    }

    public void paint(Graphics2D g) {
        g.drawImage(shown, bounds.x, bounds.y, null);
    }

    public Rectangle getBounds() {
        return new Rectangle(bounds);
    }
}
