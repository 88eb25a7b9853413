// Stand-in for the host platform: shortcuts of the active keymap and their text.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Shortcut;
import com.intellij.openapi.actionSystem.ShortcutSet;

import java.awt.event.KeyEvent;
import javax.swing.KeyStroke;

public final class KeymapUtil {
  private KeymapUtil() {
  }

  /** The shortcuts the active keymap binds to the action; no keymap binds any here. */
  public static ShortcutSet getActiveKeymapShortcuts(String actionId) {
    return new CustomShortcutSet();
  }

  public static String getShortcutText(Shortcut shortcut) {
    if (!(shortcut instanceof KeyboardShortcut keyboardShortcut)) return shortcut.toString();
    KeyStroke stroke = keyboardShortcut.getFirstKeyStroke();
    String modifiers = KeyEvent.getModifiersExText(stroke.getModifiers());
    String key = KeyEvent.getKeyText(stroke.getKeyCode());
    return modifiers.isEmpty() ? key : modifiers + "+" + key;
  }
}
