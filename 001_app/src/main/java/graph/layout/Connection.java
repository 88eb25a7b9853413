package graph.layout;

import app.geom.Bounds;

/**
 * A place a label may take: its box there and the position (sample) that puts it there.
 */
public class Connection {
    private final Bounds bounds;
    private final Object sample;

    /**
     * Both are fixed here; the sample is kept untyped, exactly as given.
     */
    public Connection(Bounds bounds, Object sample) {
        this.bounds = bounds;
        this.sample = sample;
    }

    public Bounds getBounds() {
        return bounds;
    }

    public Object getSample() {
        return sample;
    }
}
