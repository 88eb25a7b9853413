package app.diagram;

import java.awt.Color;

/**
 * Blends two colours channel by channel, alpha included; a missing end is the other colour made
 * transparent.
 */
final class ColorInterpolator {
    private final Color from;
    private final Color to;

    private ColorInterpolator(Color from, Color to) {
        this.from = from;
        this.to = to;
    }

    /** The blend between the colours, or null when both are missing. */
    static ColorInterpolator create(Color from, Color to) {
        if (from == null && to == null) {
            return null;
        }
        // A missing end keeps the other colour's RGB with alpha 0, so the blend only fades.
        // Example: red to null gives red with alpha falling from 255 to 0.
        return new ColorInterpolator(from == null ? transparent(to) : from, to == null ? transparent(from) : to);
    }

    private static Color transparent(Color c) {
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), 0);
    }

    /** The colour at the share t of the way. */
    Color colorAt(double t) {
        // t should lie between 0 (from) and 1 (to). A channel outside 0..255 makes the Color
        // constructor throw.
        return new Color(mix(from.getRed(), to.getRed(), t), mix(from.getGreen(), to.getGreen(), t),
            mix(from.getBlue(), to.getBlue(), t), mix(from.getAlpha(), to.getAlpha(), t));
    }

    private static int mix(int a, int b, double t) {
        // Example: mix(0, 255, 0.5) = round(127.5) = 128.
        return (int) Math.round((1 - t) * a + t * b);
    }
}
