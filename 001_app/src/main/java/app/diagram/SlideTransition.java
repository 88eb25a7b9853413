package app.diagram;

import app.util.Location;

/**
 * Sets the owner's position from t, the start coordinates and the target on each step.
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
            tinverse * startX + ( t * ( target.getX() * startX ) ),
            tinverse * startY + ( t * ( target.getY() * startY ) ) );

    }
}
