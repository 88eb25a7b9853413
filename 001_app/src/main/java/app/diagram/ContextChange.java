package app.diagram;

import app.geom.Point;

/**
 * Keeps an edge realizer's colour, bends and end points as they are when made, with a selection
 * state: revert puts them back, apply brings back what revert replaced.
 */
public class ContextChange implements ReversibleChange {
    private final RealizerContext realizer;
    private final RealizerContext kept;
    private final boolean selected;
    private RealizerContext replaced;
    private boolean replacedSelected;

    ContextChange(RealizerContext realizer, boolean selected) {
        this.realizer = realizer;
        // A snapshot taken when the change is made; revert puts the realizer back to it.
        this.kept = new RealizerContext(realizer);
        this.selected = selected;
    }

    public void revert() {
        // The current state is snapshotted before it is overwritten, so apply can bring it back
        // after a revert.
        replaced = new RealizerContext(realizer);
        replacedSelected = realizer.isSelected();
        copy(kept, realizer);
        realizer.setSelected(selected);
    }

    public void apply() {
        // Before any revert there is nothing to bring back, so apply does nothing.
        if (replaced != null) {
            copy(replaced, realizer);
            realizer.setSelected(replacedSelected);
        }
    }

    /** Gives the realizer the other's colour, bends and end points. */
    public static void copy(RealizerContext from, RealizerContext realizer) {
        realizer.setColor(from.getColor());
        // The bends are cleared and re-added, so the target ends with exactly the source's bends.
        // Each bend must be a Point.
        realizer.clearBends();
        for (Object bend : from.getBends()) {
            realizer.addBend(((Point) bend).getX(), ((Point) bend).getY());
        }
        realizer.setSourcePoint(from.getSourcePoint());
        realizer.setTargetPoint(from.getTargetPoint());
    }
}
