package app.diagram;

/**
 * A {@link FrameChange} that keeps the realizer's own selection state.
 */
class SimpleFrameChange extends FrameChange {
    SimpleFrameChange(Frame frame) {
        // The selection state is read once, at construction.
        super(frame, frame.isSelected());
    }
}
