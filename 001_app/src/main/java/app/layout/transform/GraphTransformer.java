/*
 * Moves a drawn graph as one piece with the operation chosen through the setters. doLayout
 * collects the selected nodes or all nodes, takes the centre of their axis-aligned bounding box,
 * and passes each node centre through map. It then moves the bends of each edge whose two ends
 * were both moved. findBestFitRotationAngle uses the same bounds helper on its own to pick a
 * rotation angle for a view.
 */
package app.layout.transform;

import app.diagram.Frame;
import diagram.layout.Layouter;
import app.diagram.RealizerContext;
import app.diagram.SelectionModel;
import app.geom.Point;
import app.reflect.CandidateSet;
import app.reflect.EdgeIterator;
import app.reflect.LayoutNodeRef;
import app.reflect.NodeCursor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Moves a drawn graph as a whole: mirrors it on the horizontal or vertical axis through its
 * centre, rotates it about its centre, scales it about its centre, or translates it. Bends of the
 * edges between moved nodes go along.
 */
public class GraphTransformer implements Layouter {
    public static final int MIRROR_ON_X_AXIS = 0;
    public static final int MIRROR_ON_Y_AXIS = 1;
    public static final int ROTATE = 2;
    public static final int SCALE = 3;
    public static final int TRANSLATE = 4;

    /**
     * With the defaults (ROTATE by 0 degrees), doLayout puts every node back where it was.
     */
    private int operation = ROTATE;
    private double rotationAngle;
    private double scaleFactor = 1.0;
    /**
     * Read only together with SCALE; the other operations keep node sizes.
     */
    private boolean scaleNodeSize;
    private double translateX;
    private double translateY;
    private boolean actOnSelectionOnly;

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public double getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(double degrees) {
        rotationAngle = degrees;
    }

    public double getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(double factor) {
        scaleFactor = factor;
    }

    public boolean isScaleNodeSize() {
        return scaleNodeSize;
    }

    public void setScaleNodeSize(boolean scale) {
        scaleNodeSize = scale;
    }

    public double getTranslateX() {
        return translateX;
    }

    public void setTranslateX(double dx) {
        translateX = dx;
    }

    public double getTranslateY() {
        return translateY;
    }

    public void setTranslateY(double dy) {
        translateY = dy;
    }

    public void setActOnSelectionOnly(boolean selectionOnly) {
        actOnSelectionOnly = selectionOnly;
    }

    public boolean canLayout(SelectionModel graph) {
        return true;
    }

    public void doLayout(SelectionModel graph) {
        List nodes = new ArrayList();
        // hasNext is checked before the first node, so an empty cursor adds nothing and the method
        // returns below.
        for (NodeCursor c = actOnSelectionOnly ? graph.selectedNodes() : graph.nodes(); c.hasNext(); c.advance()) {
            nodes.add(c.current());
        }
        if (nodes.isEmpty()) {
            return;
        }
        // An angle of 0 gives the plain bounding box of the nodes, whose centre is the pivot for
        // mirroring, rotating and scaling.
        double[] box = bounds(graph, nodes, 0.0);
        double cx = (box[0] + box[2]) / 2.0;
        double cy = (box[1] + box[3]) / 2.0;
        Set moved = new HashSet(nodes);
        for (int i = 0; i < nodes.size(); i++) {
            Frame frame = graph.getRealizer((LayoutNodeRef) nodes.get(i));
            Point p = map(frame.getCenterX(), frame.getCenterY(), cx, cy);
            // The size is set before the centre, so a node scaled by 2 from 20×10 becomes 40×20
            // and still sits centred on its mapped point.
            if (operation == SCALE && scaleNodeSize) {
                frame.setSize(frame.getWidth() * scaleFactor, frame.getHeight() * scaleFactor);
            }
            frame.setCenter(p.x, p.y);
        }
        for (EdgeIterator it = graph.edges(); it.hasNext(); it.advance()) {
            CandidateSet edge = it.current();
            // Edges with only one moved end keep their bends unchanged.
            if (moved.contains(edge.source()) && moved.contains(edge.target())) {
                RealizerContext realizer = graph.getEdgeRealizer(edge);
                // The bends are copied before clearBends, so the old points are still at hand
                // while the mapped ones are added.
                List bends = new ArrayList(realizer.getBends());
                realizer.clearBends();
                for (int i = 0; i < bends.size(); i++) {
                    Point bend = (Point) bends.get(i);
                    Point p = map(bend.x, bend.y, cx, cy);
                    realizer.addBend(p.x, p.y);
                }
            }
        }
    }

    private Point map(double x, double y, double cx, double cy) {
        // TRANSLATE and any unknown operation value fall into default and shift by translateX and
        // translateY. Mirroring on the x axis reflects y about cy: with cy = 50, y = 20 becomes
        // 80.
        switch (operation) {
        case MIRROR_ON_X_AXIS:
            return new Point(x, 2.0 * cy - y);
        case MIRROR_ON_Y_AXIS:
            return new Point(2.0 * cx - x, y);
        case ROTATE:
            return rotate(x, y, cx, cy, rotationAngle);
        case SCALE:
            return new Point(cx + (x - cx) * scaleFactor, cy + (y - cy) * scaleFactor);
        default:
            return new Point(x + translateX, y + translateY);
        }
    }

    private static Point rotate(double x, double y, double cx, double cy, double degrees) {
        double a = Math.toRadians(degrees);
        double dx = x - cx;
        double dy = y - cy;
        // Standard rotation matrix: at 90 degrees, (cx + 10, cy) goes to (cx, cy + 10). With y
        // pointing down on screen, this is a clockwise turn.
        return new Point(cx + dx * Math.cos(a) - dy * Math.sin(a), cy + dx * Math.sin(a) + dy * Math.cos(a));
    }

    /** minX, minY, maxX, maxY of the node boxes turned by the angle about the origin. */
    private static double[] bounds(SelectionModel graph, List nodes, double degrees) {
        // Starting from the extreme values lets the first corner set every bound. Callers never
        // pass an empty list, which would leave the box inverted.
        double[] box = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int i = 0; i < nodes.size(); i++) {
            Frame f = graph.getRealizer((LayoutNodeRef) nodes.get(i));
            double[][] corners = {{f.getX(), f.getY()}, {f.getX() + f.getWidth(), f.getY()},
                {f.getX(), f.getY() + f.getHeight()}, {f.getX() + f.getWidth(), f.getY() + f.getHeight()}};
            for (double[] corner : corners) {
                // The corners are turned about the origin and not about the centre; this shifts
                // the box but leaves its width and height the same, and those are all the fit
                // search compares.
                Point p = rotate(corner[0], corner[1], 0.0, 0.0, degrees);
                box[0] = Math.min(box[0], p.x);
                box[1] = Math.min(box[1], p.y);
                box[2] = Math.max(box[2], p.x);
                box[3] = Math.max(box[3], p.y);
            }
        }
        return box;
    }

    /**
     * The whole-degree angle from 0 to 179 at which the turned graph can be shown largest in a
     * view of the given size; the smallest such angle on a tie.
     */
    public static double findBestFitRotationAngle(SelectionModel graph, int width, int height) {
        List nodes = new ArrayList();
        for (NodeCursor c = graph.nodes(); c.hasNext(); c.advance()) {
            nodes.add(c.current());
        }
        int best = 0;
        double bestZoom = -1.0;
        // Angles from 180 to 359 give boxes of the same size as angle − 180, so half a turn covers
        // every case. An empty graph skips the loop and returns 0.
        for (int angle = 0; angle < 180 && !nodes.isEmpty(); angle++) {
            double[] box = bounds(graph, nodes, angle);
            // With int view sizes and a double box, this is floating-point division: a zero-width
            // box gives an infinite ratio, so the height then decides.
            double zoom = Math.min(width / (box[2] - box[0]), height / (box[3] - box[1]));
            // A later angle wins only by more than the tolerance, so near-ties keep the smaller
            // angle; bestZoom starts at −1, so angle 0 is always accepted first.
            if (zoom > bestZoom + 1e-9) {
                bestZoom = zoom;
                best = angle;
            }
        }
        return best;
    }
}
