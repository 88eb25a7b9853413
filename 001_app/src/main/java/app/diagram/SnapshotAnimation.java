/*
 * Moves a snapshot image of the owner along a path instead of the owner itself. The first
 * constructor splits a composite path into its two curves and two locations and passes the path
 * itself as target. start captures the owner's bounds, grown 10 pixels on each side, as a drawable
 * and installs it wrapped. It then attaches the tracker and the optional listener before the base
 * start runs.
 */
package app.diagram;

import java.awt.Rectangle;

import app.util.Curve;
import app.util.Location;
import app.util.Path;

class SnapshotAnimation extends SnapshotAnimationBase
{
    SnapshotAnimation( FeedbackManager align,
        Route diagram, CompositePath from, Transaction aContext, long aInterval, 
        SegmentTracker aListener, Renderer r )
    {
        this( align, diagram, CompositePath.firstCurve( from ), 
            CompositePath.secondCurve( from ), CompositePath.firstLocation( from ), 
            CompositePath.secondLocation( from ), from, aContext, 
            aInterval, aListener, r );
    }

    SnapshotAnimation( FeedbackManager align,
        Route diagram, Curve fx, Curve fy, Location tx, Location ty, Path target, 
        Transaction aContext, long aInterval, SegmentTracker aListener, 
        Renderer r )
    {
        super( align, diagram, fx, fy, tx, ty, target, aContext, aInterval, aListener, r );
    }

    public void start()
    {
        Rectangle r = new Rectangle( owner.getBounds() );
        r.grow( 10, 10 );
        ImageDrawable image = RenderUtil.snapshotDrawable( owner, r, 
            view );
        target = new DrawableWrapper( image );
        install( target );
        tracker.attach( target );
        if( listener != null )
            listener.attach( target );
        super.start();
    }
}
