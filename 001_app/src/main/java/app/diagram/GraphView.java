package app.diagram;

import app.reflect.CandidateSet;
import app.reflect.LayoutNodeRef;

import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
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
    private SelectionModel graph;
    /**
     * At zoom 1 one view pixel is one world unit.
     */
    private double zoom = 1.0;
    private final Point2D.Double viewPoint = new Point2D.Double();
    private final List shapes = new ArrayList();

    public GraphView(SelectionModel graph) {
        this.graph = graph;
    }

    public SelectionModel getGraph() {
        return graph;
    }

    /** Shows the graph instead, as one of its views. */
    public void setRoute(Route route) {
        // The route must be a SelectionModel; the cast fails otherwise.
        graph = (SelectionModel) route;
        graph.addView(this);
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        double old = this.zoom;
        this.zoom = zoom;
        // Listeners match on "Zoom" and "ViewPoint"; setting an equal value fires nothing.
        firePropertyChange("Zoom", old, zoom);
        repaint();
    }

    /** The world point shown at the upper left corner. */
    public Point2D getViewPoint() {
        // A copy, so callers cannot move the view by changing the point returned.
        return new Point2D.Double(viewPoint.x, viewPoint.y);
    }

    public void setViewPoint(double x, double y) {
        Point2D old = getViewPoint();
        viewPoint.setLocation(x, y);
        firePropertyChange("ViewPoint", old, getViewPoint());
        repaint();
    }

    /** The component the view draws on. */
    public GraphView getCanvasComponent() {
        return this;
    }

    /** The world point shown at the centre of the view. */
    public Point2D getCenter() {
        // A view of 800 by 600 at zoom 2 with view point (100,50) shows (300,200) at its centre.
        return new Point2D.Double(viewPoint.x + getWidth() / 2.0 / zoom, viewPoint.y + getHeight() / 2.0 / zoom);
    }

    /** Scrolls so that the world point is shown at the centre. */
    public void moveTo(double x, double y) {
        // The inverse of getCenter: the point ends up half the view's world size from the corner.
        setViewPoint(x - getWidth() / 2.0 / zoom, y - getHeight() / 2.0 / zoom);
    }

    /** Sets zoom and view point at once; the change is shown at once, animated or not. */
    public void zoomTo(double zoom, Point2D viewPoint, boolean animated) {
        // Zoom is set first, then the view point, so two property events fire in that order.
        setZoom(zoom);
        setViewPoint(viewPoint.getX(), viewPoint.getY());
    }

    /** Zooms and scrolls so that all nodes fit the view; an empty graph leaves it as it is. */
    public void fitContent(boolean animated) {
        Rectangle2D bounds = graph.getBounds2D();
        // An empty graph gives null bounds, and a view of zero size would divide the fit by zero.
        if (bounds == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // A view of 800 by 600 around bounds of 400 by 100 gives min(2, 6) = 2.
        double fit = Math.min(getWidth() / bounds.getWidth(), getHeight() / bounds.getHeight());
        // The view point is chosen so that the bounds' centre sits at the view's centre at the new
        // zoom.
        zoomTo(fit, new Point2D.Double(bounds.getCenterX() - getWidth() / 2.0 / fit, bounds.getCenterY() - getHeight() / 2.0 / fit), animated);
    }

    public void refresh() {
        repaint();
    }

    /** The nodes whose boxes hold the point, topmost first; the kind flags are IteratorFactory's. */
    public NodeQuery query(double x, double y, int kindflags, boolean firstOnly) {
        // The reverse order finds the node drawn last, and so on top, first.
        return new NodeQuery(graph, new IteratorFactory().reverseIterator(graph, kindflags), x, y, firstOnly);
    }

    public double toWorldX(int x) {
        // With view point x 100 and zoom 2, pixel 50 maps to 125.
        return viewPoint.x + x / zoom;
    }

    public double toWorldY(int y) {
        return viewPoint.y + y / zoom;
    }

    /**
     * Hands a mouse event to a component shown in a node, at (x, y) in the component, as an event
     * of the given kind (id).
     */
    void processMouse(Component c, MouseEvent e, int x, int y, int id) {
        // Time, modifiers, click count, popup trigger and button are copied; only source, id and
        // position change.
        c.dispatchEvent(new MouseEvent(c, id, e.getWhen(), e.getModifiersEx(), x, y, e.getClickCount(),
            e.isPopupTrigger(), e.getButton()));
    }

    protected void paintComponent(Graphics g) {
        paintContent((Graphics2D) g);
    }

    /** Paints graph and shapes at the zoom and view point; the graphics are left as they were. */
    public void paintContent(Graphics2D g) {
        // Works on a copy, so scale and translate don't reach the caller; disposing in finally
        // frees it even when painting throws.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            // Scaling before translating makes the translation world units, so the view point
            // lands at pixel (0,0).
            g2.scale(zoom, zoom);
            g2.translate(-viewPoint.x, -viewPoint.y);
            // Edges come first, so nodes cover edge ends.
            for (CandidateSet edge : graph.edgeArray()) {
                drawEdge(g2, graph.getEdgeRealizer(edge));
            }
            for (Object node : RenderSorter.renderOrder(graph)) {
                drawConfig(g2, graph.getRealizer((LayoutNodeRef) node));
            }
            // Iterates a copy, so a shape may add or remove shapes while it paints.
            for (Object shape : new ArrayList(shapes)) {
                ((ShapeNode) shape).paint(g2);
            }
        } finally {
            g2.dispose();
        }
    }

    void drawEdge(Graphics2D g, RealizerContext realizer) {
        realizer.paint(g);
    }

    /**
     * A proxy is drawn as its current realizer; a generic realizer paints itself; any other frame
     * is a filled and outlined box with its labels.
     */
    static void drawConfig(Graphics2D g, Frame frame) {
        // A proxy without a current realizer is drawn as itself.
        if (frame instanceof ProxyRealizer && ((ProxyRealizer) frame).getCurrentRealizer() != null) {
            frame = ((ProxyRealizer) frame).getCurrentRealizer();
        }
        if (frame instanceof RealizerUtil) {
            ((RealizerUtil) frame).paint(g);
            return;
        }
        Rectangle2D box = new Rectangle2D.Double(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());
        if (frame.getFillColor() != null) {
            g.setColor(frame.getFillColor());
            // The gradient runs from the top left to the bottom right corner; setPaint replaces
            // the plain colour just set.
            if (frame.getFillColor2() != null) {
                g.setPaint(new GradientPaint((float) box.getX(), (float) box.getY(), frame.getFillColor(),
                    (float) box.getMaxX(), (float) box.getMaxY(), frame.getFillColor2()));
            }
            g.fill(box);
        }
        if (frame.getLineColor() != null) {
            g.setColor(frame.getLineColor());
            g.draw(box);
        }
        frame.paintLabels(g);
    }

    /** Adds something drawn over the graph, such as feedback during a drag. */
    public void addShape(ShapeNode shape) {
        shapes.add(shape);
        repaint();
    }

    public void removeShape(ShapeNode shape) {
        shapes.remove(shape);
        repaint();
    }

    /** The shapes drawn over the graph. */
    public List getPaintables() {
        // A copy, so changing the list returned leaves the view's shapes alone.
        return new ArrayList(shapes);
    }

    public void updateView() {
        repaint();
    }
}
