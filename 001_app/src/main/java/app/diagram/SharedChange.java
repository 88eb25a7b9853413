package app.diagram;

/**
 * A change with nothing to make or take back, shared by every caller of a factory.
 */
final class SharedChange implements ReversibleChange {
    /**
     * apply and revert do nothing however often they are called.
     */
    public void apply() {
    }

    public void revert() {
    }
}
