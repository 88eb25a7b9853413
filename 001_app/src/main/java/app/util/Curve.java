package app.util;

/**
 * The course of an animation: maps the share of its time passed (0 to 1) to the share of its way.
 */
public interface Curve {
    /**
     * Both t and the result are shares between 0 and 1.
     */
    double valueAt(double t);
}
