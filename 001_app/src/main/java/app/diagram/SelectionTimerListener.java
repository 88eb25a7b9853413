/*
 * Coalesces selection events. Each matching event replaces the pending one and restarts a one-shot
 * Swing timer, so the timer action fires only after the owner's delay has passed with no further
 * matching event.
 */
package app.diagram;

import javax.swing.Timer;

class SelectionTimerListener implements SelectionListener
{
    private final Timer timer;
    private SelectionEvent pendingEvent;
    private final DelayedSelectionSupport owner;

    SelectionTimerListener( DelayedSelectionSupport owner )
    {
        this.owner = owner;
        timer = new Timer ( owner.getDelay(  ), new SelectionTimerAction( this ) );
        timer.setRepeats( false );
    }

    public void onGraph2DSelectionEvent( SelectionEvent eventObject )
    {
        // Only events for the owner's graph count: node selections in mode 1 or edge selections in
        // mode 2.
        if ( ( eventObject.getGraph(  ) == owner.getGraph(  ) ) &&
            ( ( eventObject.isNodeSelection(  ) && ( owner.getMode(  ) == 1 ) ) ||
              ( eventObject.isEdgeSelection(  ) && ( owner.getMode(  ) == 2 ) ) ) )
        {
            pendingEvent = eventObject;
            timer.restart(  );
        }
    }

    static SelectionEvent getPendingEvent( SelectionTimerListener listener )
    {
        return listener.pendingEvent;
    }

    static DelayedSelectionSupport getOwner( SelectionTimerListener listener )
    {
        return listener.owner;
    }

    /**
     * Returns the value just stored.
     */
    static SelectionEvent setPendingEvent( SelectionTimerListener listener, SelectionEvent event )
    {
        return ( ( listener.pendingEvent = event ) );
    }
}
