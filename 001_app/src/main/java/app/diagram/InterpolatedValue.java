/*
 * Linear blend between a fixed start and end value, controlled by a mutable progress that starts
 * at 0.
 */
package app.diagram;

final class InterpolatedValue implements ValueSource
{
    private final double start;
    private final double end;
    private double progress = 0.0d;

    public InterpolatedValue( double start, double end )
    {
        this.start = start;
        this.end = end;
    }

    public void setProgress( double progress )
    {
        this.progress = progress;
    }

    public double currentValue(  )
    {
        // Progress 0 gives start and progress 1 gives end. Example: start 10, end 20 and progress
        // 0.25 give 12.5. Progress outside 0..1 extrapolates.
        return ( ( ( 1.0d - this.progress ) * this.start ) + ( progress * this.end ) );
    }

    public double value(  )
    {
        // Uses the same formula as currentValue.
        return ( ( ( 1.0d - this.progress ) * this.start ) + ( progress * this.end ) );
    }
}
