/*
 * Animates a view's zoom toward a target by interpolating base-2 logarithms, so each step changes
 * the zoom by an equal factor rather than an equal amount.
 */
package app.diagram;

final class ZoomAnimation
    extends Animation
{
    private final GraphView graph;
    private final double targetZoom;
    private final FeedbackManager listener;
    private static final double LOG2 = Math.log( 2.0d );
    private final double targetLog;
    private double startZoom;
    private double startLog;

    public ZoomAnimation( GraphView graph, double targetZoom, AnimationListener animationListener, long duration, FeedbackManager feedbackListener )
    {
        super( animationListener, duration );

        this.graph = graph;
        this.targetZoom = targetZoom;
        this.listener = feedbackListener;
        // targetZoom must be positive; zero or a negative value gives an infinite or NaN
        // logarithm.
        this.targetLog = ( Math.log( targetZoom ) / LOG2 );

        startZoom = graph.getZoom(  );
    }

    public void start(  )
    {
        // The start zoom is read again here, so restoreOriginal returns to the zoom in effect when
        // the animation began, not the one at construction.
        startZoom = graph.getZoom(  );
        startLog = ( Math.log( startZoom ) / LOG2 );

        super.start(  );
    }

    /**
     * Example: zooming from 1 to 4 gives logs 0 and 2, so at t 0.5 the zoom is 2, the geometric
     * midpoint. At t exactly 1 the target is set directly rather than through pow, and a t above 1
     * leaves the zoom unchanged.
     */
    public void step( double t )
    {
        // interpolates on a logarithmic scale
        if ( t < 1.0d )
            graph.setZoom( Math.pow( 2.0d, ( ( 1.0d - t ) * startLog ) + ( t * targetLog ) ) );
        else if ( t == 1.0d )
            graph.setZoom( targetZoom );

        if ( listener != null )
            listener.updateView(  );
    }

    void restoreOriginal(  )
    {
        graph.setZoom( startZoom );
    }
}
