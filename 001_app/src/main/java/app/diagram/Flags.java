package app.diagram;

/**
 * A switch read by the view helpers' loops; off.
 */
final class Flags {
  /**
   * A static boolean, so it starts false.
   */
  static boolean enabled;

  private Flags() {
  }
}
