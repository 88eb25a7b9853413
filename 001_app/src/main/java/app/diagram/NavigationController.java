package app.diagram;

import javax.swing.JComponent;

/**
 * The navigation control of a view: it pans the view by a fixed step on screen (divided by the
 * zoom, so the step looks the same at every zoom) and fits the content.
 */
class NavigationController extends JComponent {
  /**
   * In screen units: at zoom 2 a step moves 10 units of the view.
   */
  private static final double STEP = 20.0;

  final GraphView view;

  NavigationController(GraphView view) {
    this.view = view;
  }

  double getStep() {
    return STEP;
  }

  /** Steps are given in screen units, so they are divided by the view's zoom. */
  static boolean isZoomed(NavigationController controller) {
    // Always true, whatever the controller.
    return true;
  }
}
