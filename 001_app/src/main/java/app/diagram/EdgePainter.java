package app.diagram;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/**
 * Paints an edge in two passes: one with the offsets of the selected state, one with the plain
 * ones, each as the pass checks allow.
 */
public abstract class EdgePainter {
    /** Paints the edge's path with its colour and edge stroke. */
    public void paint(RealizerContext edge, View view, Graphics2D g) {
        // Colour and stroke are saved before anything is set, so the caller's graphics come back
        // as they were for whatever is painted next.
        Color oldColor = g.getColor();
        Stroke oldStroke = g.getStroke();
        g.setColor(edge.getColor());
        g.setStroke(getEdgeStroke(edge, edge.isSelected()));
        // The selected state is handed on, so the subclass can pick its pass through
        // isFirstPassEnabled and isSecondPassEnabled.
        paintFramedEdge(edge, view, edge.getPath(), g, edge.isSelected());
        g.setStroke(oldStroke);
        g.setColor(oldColor);
    }

    protected abstract void paintFramedEdge(RealizerContext edge, View view, GeneralPath path, Graphics2D g, boolean selected);

    /** The pass with the selected offsets runs for selected edges. */
    protected boolean isFirstPassEnabled(RealizerContext edge, Graphics2D g, boolean selected) {
        return selected;
    }

    /** The pass with the plain offsets runs for edges not selected. */
    protected boolean isSecondPassEnabled(RealizerContext edge, Graphics2D g, boolean selected) {
        return !selected;
    }

    /**
     * Subclasses may give selected edges another stroke; here both states get the line style.
     */
    protected Stroke getEdgeStroke(RealizerContext edge, boolean selected) {
        return edge.getLineStyle();
    }
}
