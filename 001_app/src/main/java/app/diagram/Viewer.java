package app.diagram;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

import app.geom.Point;

/**
 * The magnifier mode of a canvas: a lens that follows the mouse shows the graph magnified.
 */
class Viewer extends MouseInputAdapter {
    final GraphView canvas;
    private final MagnifierPainter magnifier;

    Viewer(GraphView canvas) {
        this.canvas = canvas;
        // The lens draws through its own view of the same graph, not through the canvas.
        magnifier = new MagnifierPainter(this, new GraphView(canvas.getGraph()));
    }

    Route getRoute() {
        return canvas.getGraph();
    }

    static MagnifierPainter getMagnifier(Viewer viewer) {
        return viewer.magnifier;
    }

    /** Shows the lens over the canvas until {@link #deactivate}. */
    void activate() {
        canvas.addShape(magnifier);
        canvas.addMouseMotionListener(this);
    }

    void deactivate() {
        // Undoes activate in reverse order.
        canvas.removeMouseMotionListener(this);
        canvas.removeShape(magnifier);
    }

    public void mouseMoved(MouseEvent e) {
        // Mouse pixels are turned into world coordinates, so the lens is placed on the graph, not
        // on the screen.
        magnifier.setLens(new Point(canvas.toWorldX(e.getX()), canvas.toWorldY(e.getY())));
        canvas.repaint();
    }
}
