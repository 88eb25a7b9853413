/*
 * Animates a Frame from its current state toward a target frame. Fill, line and second fill colors
 * always change; position and size change only when animateLayout is set. The constructor
 * snapshots the starting state as a copy. start builds the color interpolators and registers the
 * frame with the feedback manager, step applies the blend for a parameter t, and finish
 * unregisters the frame and sets the target colors exactly. restoreOriginal writes the snapshot
 * back. step needs start to have run first, because steps is null before start and after finish.
 */
package app.diagram;

import java.awt.Color;

final class InterpolatingStyleAnimation
    extends Animation
{
    private final Frame fromItem;
    private final Frame toItem;
    private final Frame item;
    private final boolean animateLayout;
    // color interpolators for the fill, line and second fill color
    private ColorInterpolator[] steps;
    private final FeedbackManager listener;

    public InterpolatingStyleAnimation( Frame item, Frame toItem, boolean animateLayout, AnimationListener listener, long duration, FeedbackManager feedbackListener )
    {
        super( listener, duration );
        this.listener = feedbackListener;
        // The copy is taken at construction, so changes made to item before start are not part of
        // the starting state.
        this.fromItem = item.createCopy(  );
        this.toItem = toItem;
        this.item = item;
        this.animateLayout = animateLayout;
        steps = null;
    }

    public void start(  )
    {
        Color fromFillColor = fromItem.getFillColor(  );
        Color fromLineColor = fromItem.getLineColor(  );
        Color toFillColor = toItem.getFillColor(  );
        Color toLineColor = toItem.getLineColor(  );

        // A line color only counts where a fill color exists; if either side
        // has one, a missing line color falls back to the fill color.
        if ( fromFillColor == null )
            fromLineColor = null;

        if ( toFillColor == null )
            toLineColor = null;

        // Example: the start has a red fill and no line color, and the target has a blue fill and
        // a green line. The start line becomes red, so the line fades from red to green.
        if ( ( fromLineColor != null ) || ( toLineColor != null ) )
        {
            if ( fromLineColor == null )
                fromLineColor
                    = fromFillColor;

            if ( toLineColor == null )
                toLineColor = toFillColor;
        }

        // The index order is fill, line, second fill, and step reads the same indices; step skips
        // any null entry.
        steps = new ColorInterpolator[]{
                ColorInterpolator.create( fromFillColor, toFillColor ),
                ColorInterpolator.create( fromLineColor, toLineColor ),
                ColorInterpolator.create( fromItem.getFillColor2(  ), toItem.getFillColor2(  ) )
            };

        // Registration comes before super.start(), so the frame is already tracked when the
        // animation begins.
        if ( listener != null )
        {
            listener.addRealizer( item );

            if ( animateLayout )
                RenderUtil.register( item, listener );
        }

        super.start(  );
    }

    public void step( double t )
    {
        if ( animateLayout )
        {
            // Linear blend: t 0 gives the start copy and t 1 gives the target. Example: x from 0
            // to 100 at t 0.3 gives 30.
            item.setX( ( ( 1.0d - t ) * fromItem.getX(  ) )
                + ( t * toItem.getX(  ) ) );
            item.setY( ( ( 1.0d - t ) * fromItem.getY(  ) )
                + ( t * toItem.getY(  ) ) );
            item.setWidth( ( ( 1.0d - t ) * fromItem.getWidth(  ) )
                + ( t * toItem.getWidth(  ) ) );
            item.setHeight( ( ( 1.0d - t ) * fromItem.getHeight(  ) )
                + ( t * toItem.getHeight(  ) ) );
        }

        if ( null != steps[0])
            item.setFillColor( steps[0].colorAt( t ) );

        if ( null != steps[1])
            item.setLineColor( steps[1].colorAt( t ) );

        if ( null != steps[2])
            item.setFillColor2( steps[2].colorAt( t ) );
    }

    public void finish(  )
    {
        if ( listener != null )
        {
            if ( animateLayout )
                RenderUtil.unregister( item, listener );

            listener.removeRealizer( item );
        }

        // finish takes the colors straight from toItem rather than from the interpolators, so the
        // end colors are exact; the layout values are not set here.
        steps = null;

        item.setFillColor( toItem.getFillColor(  ) );
        item.setLineColor( toItem.getLineColor(  ) );
        item.setFillColor2( toItem.getFillColor2(  ) );

        super.finish(  );
    }

    /**
     * Resets item to the snapshot: colors always, and geometry only when animateLayout is set.
     */
    void restoreOriginal(  )
    {
        if ( animateLayout )
        {
            item.setX( fromItem.getX(  ) );
            item.setY( fromItem.getY(  ) );
            item.setWidth( fromItem.getWidth(  ) );
            item.setHeight( fromItem.getHeight(  ) );
        }

        item.setFillColor( fromItem.getFillColor(  ) );
        item.setLineColor( fromItem.getLineColor(  ) );
        item.setFillColor2( fromItem.getFillColor2(  ) );
    }
}
