package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for redoing operations.
 */
final class RedoAction extends AbstractAction {

	private final UndoController owner;

	/**
	 * Creates an action that performs redo operations on the given controller.
	 */
	RedoAction(UndoController owner) {
		super("Redo");
		this.owner = owner;
		// Disabled at start; the controller's updateState turns it on once something can be
		// redone.
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		owner.redo();
		// State is updated after each redo so enabling reflects the remaining history.
		UndoController.updateState(owner);
	}
}
