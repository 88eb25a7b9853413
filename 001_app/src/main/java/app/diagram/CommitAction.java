package app.diagram;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action that lets the host perform operation 2 on the target
 * the host resolves for the event.
 */
class CommitAction extends AbstractAction {
    private final ActionHost host;

    CommitAction(ActionHost host, String name) {
        super(name);
        this.host = host;
    }

    public void actionPerformed(ActionEvent e) {
        // The target is resolved from the event at the time of the action.
        host.perform((byte) 2, host.getTarget(e));
    }
}
