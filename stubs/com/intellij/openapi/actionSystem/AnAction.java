// Stand-in for the host platform: a user action.
package com.intellij.openapi.actionSystem;

/**
 * A user action holding its template presentation, a shortcut set and per-place text overrides.
 */
public abstract class AnAction {
  public static final AnAction[] EMPTY_ARRAY = new AnAction[0];

  private final Presentation templatePresentation = new Presentation();

  public AnAction() {
  }

  public AnAction(String text) {
    templatePresentation.setText(text);
  }

  public AnAction(String text, String description, javax.swing.Icon icon) {
    templatePresentation.setText(text);
    templatePresentation.setDescription(description);
    templatePresentation.setIcon(icon);
  }

  public AnAction(java.util.function.Supplier<String> text) {
    // The supplier is read once here, unlike the platform, which keeps it and reads the text
    // again.
    this(text.get());
  }

  public AnAction(javax.swing.Icon icon) {
    this(null, null, icon);
  }

  public AnAction(java.util.function.Supplier<String> text, javax.swing.Icon icon) {
    this(text.get(), null, icon);
  }

  /** The project of the event's data context, or null. */
  public static com.intellij.openapi.project.Project getEventProject(AnActionEvent e) {
    return e == null ? null : e.getProject();
  }

  public Presentation getTemplatePresentation() {
    return templatePresentation;
  }

  public void update(AnActionEvent e) {
  }

  public abstract void actionPerformed(AnActionEvent e);

  public ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.EDT;
  }

  /** Runs the action (when its update enables it) on the shortcuts' key strokes in the component. */
  public final void registerCustomShortcutSet(ShortcutSet shortcutSet, javax.swing.JComponent component) {
    AnAction action = this;
    javax.swing.Action swingAction = new javax.swing.AbstractAction() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent event) {
        AnActionEvent e = AnActionEvent.createEvent(action, com.intellij.ide.DataManager.getInstance().getDataContext(component), null, "keyboard shortcut", ActionUiKind.NONE, null);
        action.update(e);
        if (e.getPresentation().isEnabled()) action.actionPerformed(e);
      }
    };
    component.getActionMap().put(action, swingAction);
    for (Shortcut shortcut : shortcutSet.getShortcuts()) {
      if (shortcut instanceof KeyboardShortcut keyboard) component.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(keyboard.getFirstKeyStroke(), action);
    }
  }

  /** As above, until parentDisposable is disposed. */
  public final void registerCustomShortcutSet(ShortcutSet shortcutSet, javax.swing.JComponent component,
                                              com.intellij.openapi.Disposable parentDisposable) {
    registerCustomShortcutSet(shortcutSet, component);
    if (parentDisposable != null) {
      com.intellij.openapi.util.Disposer.register(parentDisposable, () -> component.getActionMap().remove(this));
    }
  }

  private ShortcutSet myShortcutSet = new CustomShortcutSet();

  public ShortcutSet getShortcutSet() {
    return myShortcutSet;
  }

  public void setShortcutSet(ShortcutSet shortcutSet) {
    myShortcutSet = shortcutSet;
  }

  private final java.util.Map<String, java.util.function.Supplier<String>> textOverrides = new java.util.concurrent.ConcurrentHashMap<>();

  /** Another text for the action where it is shown in the given place. */
  public void addTextOverride(String place, java.util.function.Supplier<String> text) {
    // This stub only stores the override and no presentation shows it, unlike the platform, which
    // shows this text in that place.
    textOverrides.put(place, text);
  }
}
