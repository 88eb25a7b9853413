package app.diagram;

/**
 * Gives the target edge realizer the look of the source: apply copies colour, bends and end points
 * over, revert puts the target's own back.
 */
class ContextPairChange implements ReversibleChange {
    private final RealizerContext source;
    private final RealizerContext target;
    private final RealizerContext kept;

    ContextPairChange(RealizerContext source, RealizerContext target) {
        this.source = source;
        this.target = target;
        // A snapshot of the target before any apply; revert always returns to this, however often
        // apply ran.
        this.kept = new RealizerContext(target);
    }

    public void apply() {
        // Copies the source as it is when apply runs, not as it was when the change was made.
        ContextChange.copy(source, target);
    }

    public void revert() {
        ContextChange.copy(kept, target);
    }
}
