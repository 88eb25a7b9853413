package app.diagram;

/**
 * Work handed to the event queue, done when it comes up.
 */
interface PendingAction {
  /**
   * Called when the queued action comes up, not when it is handed over.
   */
  void perform();
}
