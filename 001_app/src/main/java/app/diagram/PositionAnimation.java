/*
 * Moves a frame in a straight line from where it is at start to a target point over a timed run.
 * start records the start coordinates and, when a tracker is given, attaches and registers it.
 * finish unregisters and detaches it in reverse order. reset puts the frame back at the recorded
 * start.
 */
package app.diagram;

import app.geom.Point;

class PositionAnimation extends TimedAnimation
{
    final Frame owner;
    final Point target;
    private final SegmentTracker listener;
    double startX, startY;
        
    PositionAnimation( Frame aOwner, Point aTarget, Transaction aContext, long aMillis, SegmentTracker aListener )
    {
        super( aContext, aMillis );
        owner = aOwner;
        target = aTarget;
        listener = aListener;
    }

    public void start()
    {
        startX = owner.getX();
        startY = owner.getY();
        if( listener != null )
        {
            listener.attach( owner );
            RenderUtil.register( owner, listener );
        }
        super.start();
    }

    public void interpolate( double value )
    {
        // Linear blend: start x 0, target 100 and value 0.25 give 25.
        double inverse = 1 - value;
        owner.setLocation( inverse * startX + ( value * target.getX() ),
            inverse * startY + ( value * target.getY() ) );
    }

    public void finish()
    {
        if( listener != null )
        {
            RenderUtil.unregister( owner, listener );
            listener.detach( owner );
        }
        super.finish();
    }
    
    void reset()
    {
        owner.setLocation( startX, startY );
    }
}
