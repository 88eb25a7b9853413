package app.diagram;

import java.awt.event.ActionEvent;

/**
 * Action that resolves its target for an event through its host.
 * @see TargetedAction
 * @see ActionTarget
 */
class ActionDelegate extends TargetedAction {
    private final ActionHost host;

    ActionDelegate(ActionHost host) {
        this.host = host;
    }

    /**
     * The target is looked up from the host again for every event, not cached.
     */
    protected ActionTarget resolve(ActionEvent e) {
        return host.getTarget(e);
    }
}
