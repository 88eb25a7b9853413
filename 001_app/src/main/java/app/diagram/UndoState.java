/*
 * Transaction that disables the target while suspended, then on resume restores its earlier
 * enabled flag and copies the target's state to its route.
 */
package app.diagram;

final class UndoState implements Transaction
{
    private final RealizerContext target;
    private final Route route;
    private boolean oldenabled;

    UndoState( RealizerContext aTarget )
    {
        target = aTarget;
        route = target.getRoute();
    }

    public void suspend()
    {
        oldenabled = target.isEnabled();
        target.setEnabled( false );
    }

    public void resume()
    {
        target.setEnabled( oldenabled );
        route.setState( target.getState() );
    }
}
