package app.util;

/**
 * Told of the scale a view shows and of the mark set on it.
 */
public interface ScaleListener {
    /**
     * The scale now shown; setMark gives the mark set on it.
     */
    void setScale(double scale);

    void setMark(double mark);
}
