package app.diagram;

/**
 * An animation shown in a view: initialize sets it up when it starts, animate shows each step and
 * finish ends it; the view's feedback manager shows the view anew at start and end.
 */
abstract class AnimationTask extends Animation {
    private final FeedbackManager host;

    AnimationTask(FeedbackManager host, long duration) {
        // There is no listener, so the start and end notices go to the feedback manager's view
        // update instead.
        super(null, duration);
        this.host = host;
    }

    public void start() {
        // start goes through initialize, so an override of initialize also runs on start.
        initialize();
    }

    public void initialize() {
        super.start();
        if (host != null) {
            host.updateView();
        }
    }

    public abstract void animate(double x);

    public void step(double t) {
        animate(t);
    }

    public void finish() {
        super.finish();
        if (host != null) {
            host.updateView();
        }
    }
}
