package app.diagram;

/**
 * Keeps a node realizer's box, colours and label text as they are when made, with a selection
 * state: revert puts them back, apply brings back what revert replaced.
 */
public class FrameChange implements ReversibleChange {
    private final Frame frame;
    private final Frame kept;
    private final boolean selected;
    private Frame replaced;
    private boolean replacedSelected;

    FrameChange(Frame frame, boolean selected) {
        this.frame = frame;
        // Taken now, so later edits to the frame leave the kept state as it was.
        this.kept = new Frame(frame);
        this.selected = selected;
    }

    public void revert() {
        // The current state is saved before being overwritten, so apply can bring it back.
        replaced = new Frame(frame);
        replacedSelected = frame.isSelected();
        copy(kept, frame);
        frame.setSelected(selected);
    }

    public void apply() {
        // apply before any revert does nothing.
        if (replaced != null) {
            copy(replaced, frame);
            frame.setSelected(replacedSelected);
        }
    }

    /** Gives the frame the other's box, colours and label text. */
    public static void copy(Frame from, Frame frame) {
        // Only box, fill colour, line colour and first label text move across; the second fill
        // colour and other labels stay.
        frame.setLocation(from.getX(), from.getY());
        frame.setSize(from.getWidth(), from.getHeight());
        frame.setFillColor(from.getFillColor());
        frame.setLineColor(from.getLineColor());
        // A source without labels leaves the label text alone instead of making a label through
        // setLabelText.
        if (from.getLabelCount() > 0) {
            frame.setLabelText(from.getLabelText());
        }
    }
}
