package app.geom;

/**
 * A width and a height.
 */
public class Size2D {
    /**
     * Final fields; another size needs a new object.
     */
    public final double width;
    public final double height;

    public Size2D(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
