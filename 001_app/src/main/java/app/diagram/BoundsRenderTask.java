/*
 * Animation task that shows a snapshot of a node's area while it runs. initialize captures the
 * snapshot and registers it with the selection and the optional tracker, animate forwards progress
 * to it, and finish unregisters it. initialize must run before animate, since the task field is
 * null until then and is null again after finish.
 */
package app.diagram;

import java.awt.Rectangle;

final class BoundsRenderTask extends AnimationTask {

    private SnapshotDrawable task;
    private final ShapeNode node;
    private final SelectionModel selection;
    private final boolean flag;
    private final SegmentTracker callback;
    private final RenderContext mapping;

    public BoundsRenderTask(ShapeNode node, SelectionModel selection, boolean flag, FeedbackManager qr, long delay, SegmentTracker callback,
            RenderContext mapping) {
        super(qr, delay);
        this.node = node;
        this.selection = selection;
        this.flag = flag;
        this.callback = callback;
        this.mapping = mapping;
    }

    public void initialize() {
        Rectangle bounds = new Rectangle(node.getBounds());
        bounds.grow(10, 10);
        // The duration is a quarter of the larger grown side, capped at 16. Bounds of 40x20 grow
        // to 60x40, giving max(15,10)=15, while 100x20 grows to 120x40 and is capped at 16.
        int duration = Math.min(16,
                Math.max((int) Math.rint(bounds.getWidth() / 4), (int) Math.rint(bounds.getHeight() / 4)));
        task = SnapshotDrawable.create(RenderUtil.capture(node, bounds, mapping), bounds, duration, flag);
        selection.addDrawable(task);
        if (callback != null) {
            callback.attach(task);
        }
        super.initialize();
    }

    public void animate(double x) {
        task.setProgress(x);
    }

    public void finish() {
        if (callback != null) {
            callback.detach(task);
        }
        selection.removeDrawable(task);
        task = null;
        super.finish();
    }

}
