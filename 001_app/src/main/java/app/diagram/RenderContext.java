package app.diagram;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;

/**
 * Scratch objects the painters reuse, one set per painting thread.
 */
final class RenderContext {
    /**
     * One set per thread, so painters on different threads never overwrite each other's scratch
     * values.
     */
    private static final ThreadLocal<RenderContext> CURRENT = ThreadLocal.withInitial(RenderContext::new);

    /**
     * Values here hold only until the next use on the same thread.
     */
    final double[] scratch = new double[2];
    final float[] coords = new float[6];
    final Line2D.Double line = new Line2D.Double();
    final Rectangle2D.Double rectangle = new Rectangle2D.Double();
    /** Renders HTML text. */
    final JLabel label = new JLabel();
    /** Hosts the HTML label while it paints. */
    final CellRendererPane container = new CellRendererPane();

    static RenderContext get() {
        return CURRENT.get();
    }
}
