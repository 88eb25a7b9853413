package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that finds its target for each event and hands it the command operation (2, as
 * CommandAction and CommitAction send it).
 */
abstract class TargetedAction extends AbstractAction {
  protected abstract ActionTarget resolve(ActionEvent e);

  public void actionPerformed(ActionEvent e) {
    ActionTarget target = resolve(e);
    // An event without a target is dropped quietly.
    if (target != null) {
      target.perform((byte) 2);
    }
  }
}
