package B.model;

/**
 * A number that is set as one value and read scaled.
 */
public interface DoubleValue {
    /**
     * The value last set, after scaling, not the raw value passed in.
     */
    double getScaledValue();

    void setValue(double value);
}
