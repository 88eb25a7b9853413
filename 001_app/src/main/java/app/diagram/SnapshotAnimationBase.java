package app.diagram;

import java.awt.Rectangle;
import java.awt.image.BufferedImageOp;
import java.awt.image.RescaleOp;

import app.geom.Point;
import app.util.Curve;
import app.util.Location;
import app.util.Path;

/**
 * Moves a picture of a graph along a path: its centre goes from the start location of the path to
 * the end location, x and y each following their curve. Subclasses make the picture in start and
 * install it; finish takes it away.
 */
abstract class SnapshotAnimationBase extends TimedAnimation {
    /** Fading steps of a picture: ops[i] fades it to alpha 1 - i / (n - 1), then copies it. */
    static final class Fade {
        final BufferedImageOp[][] ops;

        Fade(int steps) {
            ops = new BufferedImageOp[steps][];
            for (int i = 0; i < steps; i++) {
                // Needs at least 2 steps. With 5 steps the alphas are 1, 0.75, 0.5, 0.25 and 0.
                float alpha = 1f - i / (float) (steps - 1);
                // Red, green and blue are kept and only alpha is scaled; RescaleOp rejects four
                // factors for a picture without an alpha channel.
                ops[i] = new BufferedImageOp[] {
                    new RescaleOp(new float[] {1, 1, 1, alpha}, new float[4], null),
                    new RescaleOp(1, 0, null)};
            }
        }
    }

    /**
     * Five fading steps.
     */
    final Fade fade = new Fade(5);
    final Route owner;
    final Renderer view;
    final FeedbackManager tracker;
    final SegmentTracker listener;
    DrawableWrapper target;
    private final Curve fx, fy;
    private final Location tx, ty;
    private final Path path;
    private Point from, to;

    SnapshotAnimationBase(FeedbackManager tracker, Route owner, Curve fx, Curve fy, Location tx, Location ty,
        Path path, Transaction context, long millis, SegmentTracker listener, Renderer view) {
        super(context, millis);
        this.tracker = tracker;
        this.owner = owner;
        this.fx = fx;
        this.fy = fy;
        this.tx = tx;
        this.ty = ty;
        this.path = path;
        this.listener = listener;
        this.view = view;
    }

    /** Shows the picture with the graph. */
    void install(DrawableWrapper picture) {
        owner.addDrawable(picture);
    }

    public void start() {
        // The end points are located when the animation starts, not when it is built, so path
        // changes made before start are seen.
        from = tx.locate(path);
        to = ty.locate(path);
        super.start();
    }

    public void interpolate(double value) {
        // The bounds are read from the picture on each step, not kept.
        Rectangle r = DrawableWrapper.drawableOf(target).getBounds();
        // A linear blend from start to end: from x 0 to x 100, fx at 0.5 gives 50.
        double x = from.getX() + (to.getX() - from.getX()) * fx.valueAt(value);
        double y = from.getY() + (to.getY() - from.getY()) * fy.valueAt(value);
        // The offset moves the picture's centre to (x, y), rounded to the nearest whole unit: a
        // centre at x 40 and a target x of 50 give an offset of 10.
        target.setOffset((int) Math.rint(x - r.getCenterX()), (int) Math.rint(y - r.getCenterY()));
    }

    public void finish() {
        // The picture leaves the graph and both trackers before the base class finishes.
        owner.removeDrawable(target);
        tracker.detach(target);
        if (listener != null) {
            listener.detach(target);
        }
        super.finish();
    }

    /** The picture goes back over the graph. */
    void reset() {
        target.setOffset(0, 0);
    }
}
