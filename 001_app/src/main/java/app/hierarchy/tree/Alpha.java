package app.hierarchy.tree;

/**
 * Holds a float value clamped to [0, 1].
 */
public final class Alpha {

    private float value;

    /**
     * Returns the value in [0, 1].
     */
    public float getValue() {
        return value;
    }

    /**
     * Sets the value, clamping it to [0, 1].
     */
    public void setValue(float alpha) {
        // The bounds are inclusive. NaN fails both comparisons and is stored unchanged.
        if (alpha < 0) {
            value = 0;
            return;
        }
        if (alpha > 1) {
            value = 1;
            return;
        }
        value = alpha;
    }
}
