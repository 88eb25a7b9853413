/*
 * Animation listener that adds the frame to the owner's feedback manager when an animation starts
 * and removes it when it ends. Both calls do nothing if the owner has no feedback manager at that
 * moment.
 */
package app.diagram;

class ListenerAdapter implements AnimationListener
{
    private final Frame item;
    private final AnimationSupport owner;

    ListenerAdapter( AnimationSupport owner, Frame anItem )
    {
        this.owner = owner;
        this.item = anItem;
    }

    public void onStart(  )
    {
        if ( owner.feedback != null )
            owner.feedback.addRealizer( item );
    }

    public void onEnd(  )
    {
        if ( owner.feedback != null )
            owner.feedback.removeRealizer( item );
    }
}
