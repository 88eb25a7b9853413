/*
 * Runnable that calls perform on the given pending action when run.
 */
package app.diagram;

class DeferredRunner implements Runnable
{
    private final PendingAction this$1;

    DeferredRunner(PendingAction aOuter)
    {
        this$1 = aOuter;
    }
    
    public void run()
    {
        this$1.perform();
    }
}
