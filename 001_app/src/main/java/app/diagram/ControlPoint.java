package app.diagram;

/**
 * A bend of an edge: a point the edge's path runs through.
 */
public class ControlPoint {
    private final RealizerContext owner;
    /**
     * x and y are package-visible and written directly. Nothing here tells the owner of such a
     * move.
     */
    double x;
    double y;
    /**
     * New points start active.
     */
    private boolean active = true;

    public ControlPoint(RealizerContext owner, double x, double y) {
        this.owner = owner;
        this.x = x;
        this.y = y;
    }

    public RealizerContext getOwner() {
        return owner;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /** Whether dragging the point changes the edge. */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
