package app.diagram;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

/**
 * Keeps which trackers follow which realizers while animations move them; takes pictures of graphs.
 */
final class RenderUtil {
    /**
     * Weak keys let a realizer no longer used elsewhere drop out with its trackers; the map is
     * only touched under the class lock.
     */
    private static final Map<Frame, List<SegmentTracker>> trackers = new WeakHashMap<>();

    private RenderUtil() {
    }

    static synchronized void register(Frame realizer, SegmentTracker tracker) {
        trackers.computeIfAbsent(realizer, k -> new ArrayList<>()).add(tracker);
    }

    static synchronized void unregister(Frame realizer, SegmentTracker tracker) {
        List<SegmentTracker> list = trackers.get(realizer);
        // An empty list is removed so the map holds only realizers that have trackers; an unknown
        // realizer or tracker changes nothing.
        if (list != null && list.remove(tracker) && list.isEmpty()) {
            trackers.remove(realizer);
        }
    }

    /** A picture of the graph's area r as the renderer draws it. */
    static BufferedImage snapshot(Route owner, Rectangle r, Renderer view) {
        return picture(r, g -> view.render(g, (SelectionModel) owner));   // the graph behind a Route is a SelectionModel
    }

    static ImageDrawable snapshotDrawable(Route owner, Rectangle r, Renderer view) {
        return new ImageDrawable(snapshot(owner, r, view), r);
    }

    /** A picture of the area r with the drawable painted into it (its painters use the context of their thread). */
    static BufferedImage capture(ShapeNode drawable, Rectangle r, RenderContext context) {
        return picture(r, drawable::paint);
    }

    /** A picture of the area r with what the painter draws. */
    private static BufferedImage picture(Rectangle r, Consumer<Graphics2D> painter) {
        // ARGB leaves unpainted pixels transparent; r needs a positive width and height, since
        // BufferedImage rejects zero.
        BufferedImage image = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // Shifts graph coordinates so r's top left corner lands on the image's origin, e.g. with r
        // at (100, 50) the point (100, 50) is drawn at (0, 0).
        g.translate(-r.x, -r.y);
        painter.accept(g);
        g.dispose();
        return image;
    }

    /** An empty picture over the graph's area r. */
    static ImageDrawable createDrawable(Route owner, Rectangle r) {
        return new ImageDrawable(new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_ARGB), r);
    }

    /** Applies op to src, into dst when given. */
    static BufferedImage filter(BufferedImageOp op, BufferedImage src, BufferedImage dst) {
        return op.filter(src, dst);
    }
}
