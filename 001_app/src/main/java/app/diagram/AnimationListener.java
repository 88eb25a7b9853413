package app.diagram;

/**
 * Told when an animation starts and when it ends.
 */
interface AnimationListener {
  /**
   * Called from Animation.start, and onEnd from Animation.finish.
   */
  void onStart();

  void onEnd();
}
