package app.diagram;

/**
 * Owns an inline text editor; ends the editing, keeping the text or dropping it.
 */
interface EditorHost {
  /**
   * true keeps the edited text; false drops it.
   */
  void stopEditing(boolean commit);
}
