package app.diagram;

/**
 * Pending work of an edge edit on an edge realizer, whose state (colour, bends, end points) is kept
 * as it was when the action was made.
 */
abstract class EdgeStateAction implements PendingAction {
  final RealizerContext savedState;

  EdgeStateAction(EdgeEditMode mode, RealizerContext context) {
    // The state kept is the copy made here, not the context passed in.
    savedState = new RealizerContext(context);
  }
}
