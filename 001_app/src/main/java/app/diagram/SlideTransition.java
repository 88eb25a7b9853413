package app.diagram;

import app.util.Location;

/**
 * Linear move: t = 0 gives the start, t = 1 the target.
 */
final class SlideTransition extends PositionAnimationBase
{
    public SlideTransition( Frame aMember, Location aTarget, 
        Transaction aContext, long aInterval, SegmentTracker aListener )
    {
        super( aMember, aTarget, aContext, aInterval, aListener );
    }

    public void interpolate( double t )
    {
        double tinverse = 1.0 - t;
        owner.setPosition( 
            tinverse * startX + ( t * ( target.getX() ) ),
            tinverse * startY + ( t * ( target.getY() ) ) );

    }
}
