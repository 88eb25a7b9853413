package app.io;

import java.awt.Color;

/**
 * Writes colours as "#RRGGBB", or "#RRGGBBAA" when not opaque, and reads them back.
 */
public class ColorCodec {
    protected ColorCodec() {
    }

    public static String encode(Color color) {
        // Two upper-case hex digits per channel, for example red 255, green 0, blue 16 gives
        // "#FF0010".
        String rgb = String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
        // Alpha is written only when below 255, so Color(255, 0, 0, 128) gives "#FF000080".
        return color.getAlpha() == 255 ? rgb : rgb + String.format("%02X", color.getAlpha());
    }

    /** Reads "#RRGGBB" or "#RRGGBBAA". */
    public static Color decode(String text) {
        // The leading "#" is optional.
        String hex = text.startsWith("#") ? text.substring(1) : text;
        // Fewer than six digits throws StringIndexOutOfBoundsException; a digit that is not hex
        // throws NumberFormatException.
        int red = Integer.parseInt(hex.substring(0, 2), 16);
        int green = Integer.parseInt(hex.substring(2, 4), 16);
        int blue = Integer.parseInt(hex.substring(4, 6), 16);
        // Seven digits are read as opaque; digits beyond the eighth are ignored.
        int alpha = hex.length() >= 8 ? Integer.parseInt(hex.substring(6, 8), 16) : 255;
        return new Color(red, green, blue, alpha);
    }
}
