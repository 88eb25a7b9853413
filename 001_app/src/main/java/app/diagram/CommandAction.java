/*
 * Swing action, named by the given id, that asks its host to perform command 2 on the target the
 * host takes from the event.
 */
package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommandAction extends AbstractAction
{
	private final ActionHost owner;

	CommandAction(ActionHost owner, String id)
	{
		super(id);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.perform((byte) 2, owner.getTarget(e));
	}
}
