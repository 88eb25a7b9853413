package app.layout;

/**
 * A source of numbers a layout draws from, one after another.
 */
public interface LayoutSource {
    /**
     * Each call gives the next number; SampledRange reads one as its start.
     */
    double next();
}
