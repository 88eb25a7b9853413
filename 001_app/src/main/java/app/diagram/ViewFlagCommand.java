package app.diagram;

// Hides a text element and restores its visibility flag
final class ViewFlagCommand implements ReversibleChange {
  private final TextElement view;
  private final boolean enabled;

  ViewFlagCommand(final TextElement view, final boolean enabled) {
    this.view = view;
    this.enabled = enabled;
  }

  /**
   * Applying always hides; reverting restores the flag given at construction, which may be false.
   */
  public void apply() {
    view.setVisible(false);
  }

  public void revert() {
    view.setVisible(enabled);
  }
}
