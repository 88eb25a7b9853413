package app.cluster.flow;

/**
 * The interval of a channel an edge segment may run in, from min to max.
 */
public class Route {
    private final double min;
    private final double max;

    public Route(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public double min() {
        return min;
    }

    public double max() {
        return max;
    }

    public double span() {
        return max - min;
    }

    /** How far the coordinate lies outside the interval; 0 within it. */
    public double costAt(double x) {
        // For [2, 5], costAt(0) is 2, costAt(7) is 2 and costAt(3) is 0.
        return x < min ? min - x : x > max ? x - max : 0;
    }

    /** Whether the route lies within this interval widened by the margin on both sides. */
    public boolean fits(Route route, double margin) {
        // The margin widens both ends: [2, 5] with margin 1 fits [1, 6] but not [0.5, 6].
        return route.min >= min - margin && route.max <= max + margin;
    }
}
