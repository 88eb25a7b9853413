package app.diagram;

import javax.swing.JComponent;

/**
 * A Swing component showing a drawable graph at a zoom factor; world coordinates are view
 * coordinates divided by the zoom.
 */
public class GraphView extends JComponent implements View {
    private final SelectionModel graph;
    private double zoom = 1.0;

    public GraphView(SelectionModel graph) {
        this.graph = graph;
    }

    public SelectionModel getGraph() {
        return graph;
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    public double toWorldX(int x) {
        return x / zoom;
    }

    public double toWorldY(int y) {
        return y / zoom;
    }

    public void updateView() {
        repaint();
    }
}
