package app.diagram;

/**
 * A way of handling input on a view; the view is set while the mode works on it.
 */
class ViewMode {
  /**
   * getHitInfo reads this, so it must be set before the mode handles input.
   */
  GraphView view;

  /** What the mode's view shows at the point. */
  HitInfo getHitInfo(double x, double y) {
    return new HitInfo(view, x, y);
  }
}
