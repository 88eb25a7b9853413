package app.diagram;

import java.awt.event.ActionEvent;

/**
 * Names of the view actions, and the view an action event concerns.
 */
public class ActionHost {
  public static final Object SELECT_ALL = "SELECT_ALL";
  public static final Object DESELECT_ALL = "DESELECT_ALL";

  /** The view the event came from, else the given one. */
  public static GraphView getView(ActionEvent event, GraphView fallback) {
    if (event != null && event.getSource() instanceof GraphView) {
      return (GraphView) event.getSource();
    }
    return fallback;
  }
}
