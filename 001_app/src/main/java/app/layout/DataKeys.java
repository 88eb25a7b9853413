package app.layout;

/**
 * Keys of the labelings a graph may hold for layouts and actions.
 */
public final class DataKeys {
    /** The nodes' label texts. */
    public static final Object LABEL_KEY = "DataKeys.LABEL";

    /**
     * Holds only keys; the private constructor keeps instances from being made.
     */
    private DataKeys() {
    }
}
