/*
 * Moves a snapshot of the owner along a path while cross-fading it step by step. start captures
 * the owner's bounds, grown 20 pixels on each side, as a source image and installs a wrapped
 * drawable as the moving target. Each interpolate lets the base class move the target. It then
 * applies one pair of filter operations from the fade table: the first reads the snapshot and the
 * second writes into the drawable's image.
 */
package app.diagram;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import app.util.Curve;
import app.util.Path;

final class ImageFlipAnimation extends SnapshotAnimationBase
{
    private BufferedImage snapshot;
    private final boolean reversed;

    ImageFlipAnimation( FeedbackManager align,
        Route diagram, Curve source, Path target, boolean aReversed, Transaction aContext, long aInterval, 
        SegmentTracker aListener, Renderer r )
    {
        super( align, diagram, source, 
            Curves.DEFAULT, Locations.FIRST, 
            Locations.SECOND, target, aContext, aInterval, aListener, r );
        reversed = aReversed;
    }

    public void start()
    {
        Rectangle r = new Rectangle( owner.getBounds() );
        r.grow( 20, 20 );
        snapshot = RenderUtil.snapshot( owner, r, 
            view );
        ImageDrawable image = RenderUtil.createDrawable( owner, r );
        target = new DrawableWrapper( image );
        install( target );
        tracker.attach( target );
        if( listener != null )
            listener.attach( target );
        super.start();
    }

    public void interpolate( double value )
    {
        super.interpolate( value );

        // Progress becomes a table index; for example, 0.5 with 11 entries gives 5, and reversed
        // mirrors the index so 0 becomes 10.
        int climate = (int) Math.rint(
            value * ( fade.ops.length - 1 ) );
        if( reversed )
            climate = fade.ops.length - 1 - climate;
        BufferedImage xfade = RenderUtil.filter(
            fade.ops[ climate ][ 0 ], 
            snapshot, null );
        BufferedImage ximage = ImageDrawable.imageOf( 
            (ImageDrawable) DrawableWrapper.drawableOf(target) );
        RenderUtil.filter( 
            fade.ops[ climate ][ 1 ],
            xfade, ximage );
    }

    public void finish()
    {
        super.finish();
        snapshot = null;
    }
}
