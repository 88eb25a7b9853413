/*
 * Swing action labelled Undo, disabled when created; each trigger undoes through the controller,
 * then has the controller update its state.
 */
package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class UndoAction extends AbstractAction {
  private final UndoController owner;

  UndoAction(UndoController editor) {
    super("Undo");
    this.owner = editor;
    setEnabled(false);
  }

  public void actionPerformed(ActionEvent event) {
    this.owner.undo();
    UndoController.updateState(this.owner);
  }
}
