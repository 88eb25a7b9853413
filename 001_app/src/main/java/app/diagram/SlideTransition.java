/*
 * Position animation that blends start and target linearly, the same formula as its parent; start
 * 10, target 30 and t 0.5 give 20.
 */
package app.diagram;

import app.geom.Point;

/**
 * Linear move: t = 0 gives the start, t = 1 the target.
 */
final class SlideTransition extends PositionAnimation
{
    public SlideTransition( Frame aMember, Point aTarget, 
        Transaction aContext, long aInterval, SegmentTracker aListener )
    {
        super( aMember, aTarget, aContext, aInterval, aListener );
    }

    public void interpolate( double t )
    {
        double tinverse = 1.0 - t;
        owner.setLocation( 
            tinverse * startX + ( t * ( target.getX() ) ),
            tinverse * startY + ( t * ( target.getY() ) ) );

    }
}
