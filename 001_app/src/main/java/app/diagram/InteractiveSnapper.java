package app.diagram;

/**
 * Snapping that runs while a modifier key is held on a view: it is active from its start until the
 * key is released (finishSnapping), unless cancelled.
 */
class InteractiveSnapper {
  final GraphView view;
  private final int modifierKey;
  /**
   * Active from construction, not from a separate start call.
   */
  private boolean active = true;
  private boolean cancelled;
  private KeyReleaseWatcher keyWatcher;

  InteractiveSnapper(GraphView view, int modifierKey) {
    this.view = view;
    this.modifierKey = modifierKey;
    keyWatcher = new KeyReleaseWatcher(this);
    // The watcher is added to the view at construction.
    view.addKeyListener(keyWatcher);
  }

  static boolean isActive(InteractiveSnapper snapper) {
    return snapper.active;
  }

  static boolean isCancelled(InteractiveSnapper snapper) {
    return snapper.cancelled;
  }

  static int getModifierKey(InteractiveSnapper snapper) {
    return snapper.modifierKey;
  }

  static void setKeyWatcher(InteractiveSnapper snapper, KeyReleaseWatcher watcher) {
    // Only replaces the field; nothing is added to or removed from the view here.
    snapper.keyWatcher = watcher;
  }

  void finishSnapping() {
    // Only clears active; the key watcher stays on the view.
    active = false;
  }
}
