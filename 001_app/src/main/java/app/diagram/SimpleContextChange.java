package app.diagram;

/**
 * A {@link ContextChange} that keeps the realizer's own selection state.
 */
class SimpleContextChange extends ContextChange {
    SimpleContextChange(RealizerContext realizer) {
        // The selection state is read once, at construction.
        super(realizer, realizer.isSelected());
    }
}
