package app.diagram;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs when the selection rested: hands the pending change to the delayed selection support.
 */
final class SelectionTimerAction implements ActionListener {
    private final SelectionTimerListener listener;

    SelectionTimerAction(SelectionTimerListener listener) {
        this.listener = listener;
    }

    public void actionPerformed(ActionEvent e) {
        SelectionEvent event = SelectionTimerListener.getPendingEvent(listener);
        if (event != null) {
            // The pending event is cleared before the owner is told, so a second firing does not
            // hand over the same change twice.
            SelectionTimerListener.setPendingEvent(listener, null);
            SelectionTimerListener.getOwner(listener).selectionSettled(event);
        }
    }
}
