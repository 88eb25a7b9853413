/*
 * Moves this edit mode's provider between graphs when the view's graph changes. It removes the
 * provider from the old graph if that graph still holds the same one, then adds it to the current
 * graph if no provider is registered there.
 */
package app.diagram;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class OldValueListener implements PropertyChangeListener
{
    private final EditMode owner;

    OldValueListener( EditMode owner )
    {
        this.owner = owner;
    }

    public void propertyChange( PropertyChangeEvent pce )
    {
        // The old value must be a Hypergraph or null; any other type fails the cast.
        app.reflect.Hypergraph oldDrop = (app.reflect.Hypergraph)pce.getOldValue(  );

        if ( oldDrop != null )
        {
            Object old = oldDrop.getLabeling( EditMode.PROVIDER_KEY );

            // The identity check leaves a provider that belongs to another mode in place.
            if ( old == EditMode.getProvider( owner ) )
            {
                oldDrop.removeLabeling( EditMode.PROVIDER_KEY );
            }
        }

        if ( EditMode.getRegisteredProvider( owner.view.getGraph(  ) ) == null )
        {
            owner.view.getGraph(  ).addLabeling(
                EditMode.PROVIDER_KEY, EditMode.getProvider( owner )
            );
        }
    }
}
