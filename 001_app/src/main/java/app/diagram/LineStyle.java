/*
 * A stroke that carries a type byte: the public constructor marks any dash pattern as custom,
 * while getInstance builds and caches square-capped, miter-joined styles whose dash lengths scale
 * with the width.
 */
package app.diagram;

import java.awt.BasicStroke;
import java.util.HashMap;
import java.util.Map;

/**
 * A stroke of a given type: 0 solid, 1 dashed, 2 dotted, 3 dash-dotted; 127 marks a custom
 * stroke.
 */
public class LineStyle extends BasicStroke {
    private static final Map<Long, LineStyle> INSTANCES = new HashMap<>();
    private final byte type;

    public LineStyle(float width, int cap, int join, float miterLimit, float[] dash, float dashPhase) {
        super(width, cap, join, miterLimit, dash, dashPhase);
        type = 127;
    }

    private LineStyle(float width, byte type, float[] dash) {
        super(width, CAP_SQUARE, JOIN_MITER, 10.0f, dash, 0.0f);
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    /** The shared style of the width and type. */
    public static synchronized LineStyle getInstance(int width, byte type) {
        // The width sits above the type's low byte, so width 2 with type 1 gives 2*256+1 = 513.
        long key = ((long) width << 8) | (type & 0xff);
        LineStyle style = INSTANCES.get(key);
        if (style == null) {
            // A width of 0 scales the dashes as width 1, so dash lengths never become zero.
            float w = Math.max(1, width);
            float[] dash;
            switch (type) {
                case 1: dash = new float[] {6 * w, 4 * w}; break;
                case 2: dash = new float[] {w, 2 * w}; break;
                case 3: dash = new float[] {6 * w, 2 * w, w, 2 * w}; break;
                // An unknown type is built as solid with type 0 but cached under the key of the
                // type asked for.
                default: dash = null; type = 0;
            }
            style = new LineStyle(width, type, dash);
            INSTANCES.put(key, style);
        }
        return style;
    }
}
