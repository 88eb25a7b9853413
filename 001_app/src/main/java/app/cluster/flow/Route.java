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
}
