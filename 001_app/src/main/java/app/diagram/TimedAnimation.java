package app.diagram;

/**
 * An animation that interpolates between a start and an end state; its context is suspended while
 * it runs. {@link #reset} puts back the start state.
 */
abstract class TimedAnimation extends Animation {
    private final Transaction context;

    TimedAnimation(Transaction context, long millis) {
        super(null, millis);
        this.context = context;
    }

    public void start() {
        // The context may be null; the animation then runs without suspending or resuming
        // anything.
        if (context != null) {
            context.suspend();
        }
        super.start();
    }

    /** Shows the state at the share of the way from start (0) to end (1). */
    public abstract void interpolate(double value);

    public void step(double t) {
        interpolate(t);
    }

    public void finish() {
        // Resume comes after the base finish, the mirror of start, where suspend comes before it.
        super.finish();
        if (context != null) {
            context.resume();
        }
    }

    abstract void reset();
}
