// Stand-in for the host platform: a shortcut of one key stroke.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

public final class KeyboardShortcut extends Shortcut {
  private final KeyStroke firstKeyStroke;

  public KeyboardShortcut(KeyStroke firstKeyStroke) {
    this.firstKeyStroke = firstKeyStroke;
  }

  public KeyStroke getFirstKeyStroke() {
    return firstKeyStroke;
  }

  @Override
  public String toString() {
    return firstKeyStroke.toString();
  }
}
