package app.geom;

/**
 * A rectangle given by its upper left corner (x, y), width and height.
 */
public class Box {
    /**
     * Public and mutable: the getters read these same fields, so any change shows at once.
     */
    public double x;
    public double y;
    public double width;
    public double height;

    public Box(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
