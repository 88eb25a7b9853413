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
    // A null event, or one not sent by a view, yields the fallback.
    if (event != null && event.getSource() instanceof GraphView) {
      return (GraphView) event.getSource();
    }
    return fallback;
  }

  private Object mode;

  /** Hands the operation to the target; nothing happens without one. */
  void perform(byte op, ActionTarget target) {
    if (target != null) {
      target.perform(op);
    }
  }

  /** The target an event concerns: its source when that is one. */
  ActionTarget getTarget(ActionEvent event) {
    // Gives null for a null event or for a source that is not a target; perform then does nothing.
    return event != null && event.getSource() instanceof ActionTarget ? (ActionTarget) event.getSource() : null;
  }

  /** Sets the current mode; the kind names what sort of mode it is. */
  void switchMode(byte kind, Object mode) {
    // The kind is not stored; only the mode is kept.
    this.mode = mode;
  }

  /** The mode an event names: its action command. */
  Object modeFor(ActionEvent event) {
    return event.getActionCommand();
  }
}
