package app.layout.pathing;

import app.layout.LayoutSource;

/**
 * The values start, start + 1, ... handed out in order by next, from start again after the last.
 * start is the first number the seed gives; span is count, one more when extended (the end
 * included).
 */
class SampledRange {
    protected final double start;
    private final int span;
    private int drawn;

    SampledRange(LayoutSource seed, int count, boolean extended) {
        // Exactly one number is drawn from the seed, when the range is built.
        this.start = seed.next();
        this.span = extended ? count + 1 : count;
    }

    public double next() {
        // With start 3, count 2 and extended, span is 3 and the values run 3, 4, 5, 3 and so on. A
        // span of 0 or less always gives start, and no % by zero is done.
        return this.span <= 0 ? this.start : this.start + this.drawn++ % this.span;
    }

    public double span() {
        return this.span;
    }

    public double minimum() {
        return this.start;
    }

    public double maximum() {
        // The last value next gives; start itself when the span is empty.
        return this.span <= 0 ? this.start : this.start + this.span - 1;
    }
}
