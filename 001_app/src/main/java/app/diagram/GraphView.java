package app.diagram;

import app.geom.Point;
import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;

/**
 * A Swing component showing a drawable graph at a zoom factor: world coordinates are the view
 * point plus view coordinates divided by the zoom. Edges are drawn first, then nodes, then the
 * shapes added over the graph.
 */
public class GraphView extends JComponent implements View {
    private final SelectionModel graph;
    private double zoom = 1.0;
    private final Point2D.Double viewPoint = new Point2D.Double();
    private final List shapes = new ArrayList();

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

    /** The world point shown at the upper left corner. */
    public Point2D getViewPoint() {
        return new Point2D.Double(viewPoint.x, viewPoint.y);
    }

    public void setViewPoint(double x, double y) {
        viewPoint.setLocation(x, y);
        repaint();
    }

    public double toWorldX(int x) {
        return viewPoint.x + x / zoom;
    }

    public double toWorldY(int y) {
        return viewPoint.y + y / zoom;
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.scale(zoom, zoom);
            g2.translate(-viewPoint.x, -viewPoint.y);
            for (CandidateSet edge : graph.edgeArray()) {
                paintEdge(g2, edge);
            }
            for (LayoutNodeRef node : graph.nodeArray()) {
                paintNode(g2, graph.getRealizer(node));
            }
            for (Object shape : shapes) {
                ((ShapeNode) shape).paint(g2);
            }
        } finally {
            g2.dispose();
        }
    }

    private void paintEdge(Graphics2D g, CandidateSet edge) {
        RealizerContext realizer = graph.getEdgeRealizer(edge);
        Frame source = graph.getRealizer(edge.source());
        Frame target = graph.getRealizer(edge.target());
        Path2D.Double path = new Path2D.Double();
        path.moveTo(source.getCenterX() + realizer.getSourcePoint().x, source.getCenterY() + realizer.getSourcePoint().y);
        for (Object bend : realizer.getBends()) {
            path.lineTo(((Point) bend).x, ((Point) bend).y);
        }
        path.lineTo(target.getCenterX() + realizer.getTargetPoint().x, target.getCenterY() + realizer.getTargetPoint().y);
        g.setColor(realizer.getColor());
        g.draw(path);
    }

    /** A generic realizer paints itself; any other frame is a filled and outlined box. */
    private static void paintNode(Graphics2D g, Frame frame) {
        if (frame instanceof RealizerUtil) {
            ((RealizerUtil) frame).paint(g);
            return;
        }
        Rectangle2D box = new Rectangle2D.Double(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());
        if (frame.getFillColor() != null) {
            g.setColor(frame.getFillColor());
            g.fill(box);
        }
        if (frame.getLineColor() != null) {
            g.setColor(frame.getLineColor());
            g.draw(box);
        }
    }

    /** Adds something drawn over the graph, such as feedback during a drag. */
    public void addShape(ShapeNode shape) {
        shapes.add(shape);
    }

    public void removeShape(ShapeNode shape) {
        shapes.remove(shape);
    }

    public void updateView() {
        repaint();
    }
}
