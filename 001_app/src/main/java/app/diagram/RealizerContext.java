package app.diagram;

import app.geom.Point;
import app.reflect.CandidateSet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * How an edge is drawn: its colour, line style, arrows, its bends (control points) and the ports
 * where it leaves and meets the nodes, relative to their centres. The path runs from the source
 * port through the bends to the target port, clipped at the node borders.
 */
public class RealizerContext {
    private Color color = Color.black;
    private boolean selected;
    private boolean modified;
    private boolean enabled = true;
    /** The bends, in order from source to target. */
    protected final Bends controlPoints = new Bends();
    /** The path last computed, clipped at the nodes. */
    protected GeneralPath path = new GeneralPath();
    /**
     * Both ports start at the node centres, offset (0, 0).
     */
    private Port sourcePort = new Port(0, 0);
    private Port targetPort = new Port(0, 0);
    private Arrow sourceArrow = Arrow.NONE;
    private Arrow targetArrow = Arrow.NONE;
    private double arrowOffset;
    /**
     * Width 1 and style 0. paint also uses this stroke for the arrows.
     */
    private LineStyle lineStyle = LineStyle.getInstance(1, (byte) 0);
    private EdgePainter painter;
    private Router router;
    private CandidateSet edge;

    public RealizerContext() {
    }

    /** A copy of the other realizer's look, bends and ports, bound to no edge. */
    public RealizerContext(RealizerContext other) {
        // Ports, arrows, line style, painter and router are shared, not copied. Selection,
        // modified, enabled and the edge are not taken over.
        color = other.color;
        sourcePort = other.sourcePort;
        targetPort = other.targetPort;
        sourceArrow = other.sourceArrow;
        targetArrow = other.targetArrow;
        arrowOffset = other.arrowOffset;
        lineStyle = other.lineStyle;
        painter = other.painter;
        router = other.router;
        // Each bend becomes a new ControlPoint owned by this realizer.
        for (Object bend : other.controlPoints) {
            addBend(((ControlPoint) bend).getX(), ((ControlPoint) bend).getY());
        }
    }

    public RealizerContext createCopy() {
        // Goes through the overridable createCopy, so subclasses copy as their own type.
        return createCopy(this);
    }

    public RealizerContext createCopy(RealizerContext other) {
        return new RealizerContext(other);
    }

    /** Takes over the colour, bends and end points of the saved state. */
    public void restoreState(RealizerContext state) {
        ContextChange.copy(state, this);
    }

    public CandidateSet getEdge() {
        return edge;
    }

    /**
     * Package-private, so only package code binds a realizer to its edge.
     */
    void setEdge(CandidateSet edge) {
        this.edge = edge;
    }

    /** The frame of the edge's source node, or null while the realizer has no edge in a drawable graph. */
    public Frame getSourceRealizer() {
        // Null without an edge, or when its graph is not a SelectionModel.
        return edge == null || !(edge.getGraph() instanceof SelectionModel) ? null : ((SelectionModel) edge.getGraph()).getRealizer(edge.source());
    }

    /** The source node's realizer. */
    public Frame getStartConfig() {
        return getSourceRealizer();
    }

    /** The target node's realizer. */
    public Frame getEndConfig() {
        return getTargetRealizer();
    }

    /** The number of segments of the edge's path: one more than its bends. */
    public int getCount() {
        // No bends give 1 segment; two bends give 3.
        return bendCount() + 1;
    }

    /** The number of bends. */
    public int getSpacing() {
        return bendCount();
    }

    /** The straight line from the first point of the path to its last. */
    public app.geom.Segment getShape() {
        List segments = Router.segmentsOf(this);
        // With no segments, the result is a zero-length line at the origin.
        if (segments.isEmpty()) {
            return new app.geom.Segment(new app.geom.Point(0, 0), new app.geom.Point(0, 0));
        }
        return new app.geom.Segment(((app.geom.Segment) segments.get(0)).getStart(), ((app.geom.Segment) segments.get(segments.size() - 1)).getEnd());
    }

    public Frame getTargetRealizer() {
        return edge == null || !(edge.getGraph() instanceof SelectionModel) ? null : ((SelectionModel) edge.getGraph()).getRealizer(edge.target());
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isModified() {
        return modified;
    }

    /** Marks the realizer as changed since it was last drawn. */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** Whether repaint shows changes of the realizer in the views; off while an animation drives them. */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The drawable graph of the realizer's edge, or null. */
    public Route getRoute() {
        return edge != null && edge.getGraph() instanceof Route ? (Route) edge.getGraph() : null;
    }

    /** The realizer's look now, as a copy bound to its edge. */
    public RealizerContext getState() {
        RealizerContext state = createCopy();
        // The edge is bound afterwards, because the copy constructor leaves it unset.
        state.setEdge(edge);
        return state;
    }

    public void addBend(double x, double y) {
        controlPoints.append(new ControlPoint(this, x, y));
    }

    /** The bends as points, in order from source to target. */
    public List getBends() {
        List bends = new ArrayList();
        for (Object bend : controlPoints) {
            // These are fresh Points in a fresh list, so changing them leaves the bends as they
            // are.
            bends.add(new Point(((ControlPoint) bend).getX(), ((ControlPoint) bend).getY()));
        }
        return bends;
    }

    public int bendCount() {
        return controlPoints.size();
    }

    public void clearBends() {
        controlPoints.clear();
    }

    public Point getSourcePoint() {
        // A new Point on each call; changing it does not move the port.
        return new Point(sourcePort.getOffsetX(), sourcePort.getOffsetY());
    }

    public void setSourcePoint(Point point) {
        // A new Port replaces the old one, and later changes to point do not reach it.
        sourcePort = new Port(point.x, point.y);
    }

    public Point getTargetPoint() {
        return new Point(targetPort.getOffsetX(), targetPort.getOffsetY());
    }

    public void setTargetPoint(Point point) {
        targetPort = new Port(point.x, point.y);
    }

    public Port getSourcePort() {
        return sourcePort;
    }

    public Port getTargetPort() {
        return targetPort;
    }

    public Arrow getSourceArrow() {
        return sourceArrow;
    }

    public void setSourceArrow(Arrow arrow) {
        sourceArrow = arrow;
    }

    public Arrow getTargetArrow() {
        return targetArrow;
    }

    public void setTargetArrow(Arrow arrow) {
        targetArrow = arrow;
    }

    /** How far the arrows stand back from the path's ends. */
    public double getArrowOffset() {
        return arrowOffset;
    }

    public void setArrowOffset(double offset) {
        arrowOffset = offset;
    }

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(LineStyle style) {
        lineStyle = style;
    }

    public EdgePainter getPainter() {
        return painter;
    }

    /** Paints the edge through this painter instead of as a plain line. */
    public void setPainter(EdgePainter painter) {
        this.painter = painter;
    }

    public Router getRouter() {
        return router;
    }

    /** Computes the path through this router instead of straight through the bends. */
    public void setRouter(Router router) {
        this.router = router;
    }

    /** Repaints the views of the edge's graph. */
    public void repaint() {
        // Does nothing while disabled, without an edge, or when the edge's graph is not a
        // SelectionModel.
        if (enabled && edge != null && edge.getGraph() instanceof SelectionModel) {
            ((SelectionModel) edge.getGraph()).updateViews();
        }
    }

    /**
     * Computes the path into {@link #path} through the router, by default from the source port
     * through the bends to the target port; clipped at the nodes, the clipped ends go to start and
     * end.
     *
     * @return what {@link EdgePaths#clip} returns
     */
    protected byte hitTest(Point2D start, Point2D end) {
        // A fresh path on every call, sized for the bends plus both ends. Anyone holding the old
        // path keeps the old shape.
        path = new GeneralPath(GeneralPath.WIND_NON_ZERO, bendCount() + 2);
        return router != null ? router.route(this, controlPoints, path, start, end) : EdgeRouting.routeDirect(this, path, start, end);
    }

    /** The edge's path, computed anew; empty while the realizer has no edge or the nodes overlap. */
    public GeneralPath getPath() {
        // Routing needs both node frames; otherwise an empty path is stored and returned.
        if (getSourceRealizer() == null || getTargetRealizer() == null) {
            path = new GeneralPath();
        } else {
            // The clipped end points are thrown away; only path is kept.
            hitTest(new Point2D.Double(), new Point2D.Double());
        }
        return path;
    }

    /**
     * Places an arrow at one end of the path: its tip at the end, moved back along the path by the
     * offset, pointing out of the path.
     */
    public AffineTransform getArrowTransform(GeneralPath path, Arrow arrow, double offset, boolean atSource) {
        List points = new ArrayList();
        // The path is flattened with flatness 1.0, so curves arrive as line pieces and coords[0]
        // and coords[1] hold each point. The buffer is overwritten for every segment.
        float[] coords = RenderContext.get().coords;
        for (PathIterator it = path.getPathIterator(null, 1.0); !it.isDone(); it.next()) {
            // SEG_CLOSE carries no coordinates, so it is skipped.
            if (it.currentSegment(coords) != PathIterator.SEG_CLOSE) {
                points.add(new Point2D.Double(coords[0], coords[1]));
            }
        }
        // Fewer than two points give no direction, so the identity transform is returned.
        if (points.size() < 2) {
            return new AffineTransform();
        }
        int last = points.size() - 1;
        Point2D tip = (Point2D) points.get(atSource ? 0 : last);
        // The angle runs from the neighbouring point to the tip, pointing out of the path.
        Point2D from = (Point2D) points.get(atSource ? 1 : last - 1);
        double angle = Math.atan2(tip.getY() - from.getY(), tip.getX() - from.getX());
        // Example: a tip at (100, 0) reached from (0, 0) gives angle 0, and offset 5 puts the
        // arrow's origin at (95, 0).
        AffineTransform t = AffineTransform.getTranslateInstance(tip.getX() - Math.cos(angle) * offset, tip.getY() - Math.sin(angle) * offset);
        // Added after the translation, so the arrow shape is rotated about its own origin and then
        // moved to its place.
        t.rotate(angle);
        return t;
    }

    /** Paints the edge: through its painter, else its path in its colour and line style, then its arrows. */
    public void paint(Graphics2D g) {
        // A painter replaces every step below, including the clearing of modified.
        if (painter != null) {
            painter.paint(this, null, g);
            return;
        }
        GeneralPath p = getPath();
        // Colour and stroke are saved here and restored at the end, so the caller's graphics keep
        // their state.
        Color oldColor = g.getColor();
        Stroke oldStroke = g.getStroke();
        g.setColor(color);
        g.setStroke(lineStyle);
        g.draw(p);
        // Arrows use the width-1 style-0 stroke instead of the edge's line style.
        g.setStroke(LineStyle.getInstance(1, (byte) 0));
        if (sourceArrow != Arrow.NONE) {
            sourceArrow.paint(g, getArrowTransform(p, sourceArrow, arrowOffset, true));
        }
        if (targetArrow != Arrow.NONE) {
            targetArrow.paint(g, getArrowTransform(p, targetArrow, arrowOffset, false));
        }
        g.setStroke(oldStroke);
        g.setColor(oldColor);
        modified = false;
    }

    /** Writes colour, ports and bends; {@link #read} reads them back. */
    public void write(ObjectOutputStream out) throws IOException {
        // The order is colour, source port, target port, bend count, bends, and read follows the
        // same order. Arrows, line style, painter and router are not written.
        out.writeInt(color.getRGB());
        out.writeDouble(sourcePort.getOffsetX());
        out.writeDouble(sourcePort.getOffsetY());
        out.writeDouble(targetPort.getOffsetX());
        out.writeDouble(targetPort.getOffsetY());
        // The count comes before the bends so that read knows how many to take.
        out.writeInt(bendCount());
        for (Object bend : controlPoints) {
            out.writeDouble(((ControlPoint) bend).getX());
            out.writeDouble(((ControlPoint) bend).getY());
        }
    }

    public void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The true flag keeps the alpha that getRGB wrote.
        color = new Color(in.readInt(), true);
        // Java evaluates arguments left to right, so x is read before y, as written.
        sourcePort = new Port(in.readDouble(), in.readDouble());
        targetPort = new Port(in.readDouble(), in.readDouble());
        // Existing bends are dropped before the stored ones are added; fields that were not
        // written keep their current values.
        clearBends();
        // A count of zero or less reads no bends.
        for (int i = in.readInt(); i > 0; i--) {
            addBend(in.readDouble(), in.readDouble());
        }
    }
}
