package app.diagram;

/**
 * The label size calculations.
 */
final class LabelConfigurations {
    /** Measures a label's text and icon. */
    static final BoundsProvider DEFAULT = LabelRenderer.INSTANCE;

    /**
     * Not instantiated; it holds only the shared constant.
     */
    private LabelConfigurations() {
    }
}
