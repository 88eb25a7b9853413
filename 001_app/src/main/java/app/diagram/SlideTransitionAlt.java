/*
 * Linear slide toward a location through setPosition, using inherited start coordinates; start 0,
 * target 40 and t 0.75 give 30.
 */
package app.diagram;

import app.util.Location;

final class SlideTransitionAlt extends PositionAnimationBase
{
    public SlideTransitionAlt( Frame aOwner, 
        Location aTarget, Transaction aContext, long aInterval, 
        SegmentTracker aListener )
    {
        super( aOwner, aTarget, aContext, aInterval, aListener );
    }

    public void interpolate( double t )
    {
        double tinverse = 1.0 - t;
        owner.setPosition( 
            tinverse * startX + ( t * ( target.getX() ) ),
            tinverse * startY + ( t * ( target.getY() ) ) );
    }
}
