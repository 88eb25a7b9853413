package diagram.util;

/**
 * A point something is centred on.
 */
public interface PointProvider {
    /**
     * The centre's x; getCenterY2 gives its y.
     */
    double getCenterX2();

    double getCenterY2();
}
