/*
 * Fades an owner's color toward a fixed end color over a timed run. start captures the current
 * color and builds the interpolator. interpolate sets the blended color for each progress value.
 * finish forces the exact end color, and reset restores the captured start color.
 */
package app.diagram;

import java.awt.Color;

final class ColorAnimation extends TimedAnimation
{
    private final RealizerContext owner;
    private final Color endColor;
    private Color startColor;
    private ColorInterpolator blend;
    private final SegmentTracker listener;
        
    ColorAnimation( RealizerContext aOwner, Color aEndColor, Transaction aContext, 
        long aMillis, SegmentTracker aListener )
    {
        super( aContext, aMillis );
        owner = aOwner;
        endColor = aEndColor;
        listener = aListener;
    }

    public void start()
    {
        startColor = owner.getColor();
        blend = ColorInterpolator.create( startColor, endColor );
        if( listener != null )
            listener.attach( owner );
        super.start();
    }

    
    public void interpolate( double value )
    {
        // No interpolator exists before start or after finish, so calls made then change nothing.
        if( blend != null )
            owner.setColor( blend.colorAt( value ) );
    }

    public void finish()
    {
        if( listener != null )
            listener.detach( owner );
        blend = null;
        owner.setColor( endColor );
        super.finish();
    }
    
    void reset()
    {
        owner.setColor( startColor );
    }
}
