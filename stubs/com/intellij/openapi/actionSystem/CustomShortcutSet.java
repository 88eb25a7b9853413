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
}
