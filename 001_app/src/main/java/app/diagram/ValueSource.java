package app.diagram;

/**
 * A value that follows the progress of an animation, from 0 to 1.
 */
interface ValueSource {
  /**
   * Takes the animation's progress, from 0 to 1; value then follows it.
   */
  void setProgress(double progress);

  double value();
}
