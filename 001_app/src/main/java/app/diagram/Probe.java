package app.diagram;

/**
 * What an edit gesture found under the pointer: a handler to tell of the drag (or none) and the
 * label place it found there.
 */
class Probe {
  final Object sample;
  private final Handler handler;

  Probe(Handler handler, Object sample) {
    this.handler = handler;
    this.sample = sample;
  }

  /**
   * Attached only when a handler was found; the sample is kept either way.
   */
  boolean isAttached() {
    return handler != null;
  }

  Handler getHandler() {
    return handler;
  }
}
