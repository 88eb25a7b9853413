package app.diagram;

/**
 * Something that can be hidden by fading it out and shown again by fading it in.
 */
interface Fadeable {
  void fadeOut();

  /**
   * Undoes fadeOut by fading the item back in.
   */
  void fadeIn();
}
