package app.diagram;

/**
 * Told when a generic realizer takes a new configuration, before its size and layout are updated.
 */
public interface RealizerConfigN {
    /**
     * Called before the size and layout are updated, so the frame still has its old ones.
     */
    void onConfigurationChange(Frame frame);
}
