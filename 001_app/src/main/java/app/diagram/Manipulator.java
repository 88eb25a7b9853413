package app.diagram;

/**
 * Moves what a drag holds to a point.
 */
public interface Manipulator {
    /**
     * Takes the target point itself, not an offset.
     */
    void move(double x, double y);
}
