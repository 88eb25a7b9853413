package app.diagram;

/**
 * An animation of a given duration: started, then stepped with the share of the time passed, from
 * 0 to 1, then finished; its listener hears of start and end.
 */
abstract class Animation {
  private final AnimationListener listener;
  private final long duration;

  Animation(AnimationListener listener, long duration) {
    this.listener = listener;
    this.duration = duration;
  }

  public long getDuration() {
    return duration;
  }

  /**
   * A null listener is allowed; start and finish then send no notice.
   */
  public void start() {
    if (listener != null) {
      listener.onStart();
    }
  }

  /** Shows the state at t, the share of the duration passed. */
  public abstract void step(double t);

  public void finish() {
    if (listener != null) {
      listener.onEnd();
    }
  }
}
