/*
 * Repeats each value drawn from SampledRange so the repeat counts add up to span() over stepCount
 * values, and derives minimum and maximum from start, stepCount and spacing.
 */
package app.layout.pathing;

import app.layout.LayoutSource;

class StepSampler
extends SampledRange {
    private int remaining = -1;
    private double current;
    private double stepCount;
    private int emitted;
    private final double spacing;

    StepSampler(LayoutSource seed, int count, double spacing, boolean extended) {
        super(seed, count, extended);
        this.spacing = spacing;
    }

    @Override
    public double next() {
        boolean bl = Flags.active;
        if (this.span() <= this.stepCount || this.remaining <= 0) {
            this.current = super.next();
            ++this.emitted;
            // A new value repeats floor(span/stepCount) - 1 more times, plus one for the first
            // span % stepCount values. Example: span 7, stepCount 3 returns the values 3, 2 and 2
            // times.
            this.remaining = (int)(Math.floor(this.span() / this.stepCount) - 1.0) + (this.emitted - 1 < this.span() % this.stepCount ? 1 : 0);
            if (bl) {
                --this.remaining;
            }
        } else {
            --this.remaining;
        }
        return this.current;
    }

    /**
     * Example: start 2, stepCount 3 and spacing 10 give minimum 22 and maximum 32; a span under 1
     * gives start for both.
     */
    @Override
    public double minimum() {
        if (this.span() < 1) {
            return this.start;
        }
        return this.start + (this.stepCount - 1.0) * this.spacing;
    }

    @Override
    public double maximum() {
        if (this.span() < 1) {
            return this.start;
        }
        return this.start + this.stepCount * this.spacing;
    }

    void setStepCount(double total) {
        this.stepCount = total;
    }

    double getSpacing() {
        return this.spacing;
    }
}
