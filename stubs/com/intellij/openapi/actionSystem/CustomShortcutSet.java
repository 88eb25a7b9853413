// Stand-in for the host platform: a set of keyboard shortcuts.
package com.intellij.openapi.actionSystem;

import java.util.Arrays;
import javax.swing.KeyStroke;

public class CustomShortcutSet implements ShortcutSet {
  private final Shortcut[] shortcuts;

  public CustomShortcutSet(KeyStroke... keyStrokes) {
    shortcuts = Arrays.stream(keyStrokes).map(KeyboardShortcut::new).toArray(Shortcut[]::new);
  }

  @Override
  public Shortcut[] getShortcuts() {
    return shortcuts.clone();
  }

  /** Shortcuts written as key strokes, e.g. "ctrl P", several separated by commas. */
  public static CustomShortcutSet fromString(String... keyStrokes) {
    return new CustomShortcutSet(Arrays.stream(keyStrokes).flatMap(text -> Arrays.stream(text.split(",")))
                                   .map(text -> KeyStroke.getKeyStroke(text.trim())).toArray(KeyStroke[]::new));
  }
}
