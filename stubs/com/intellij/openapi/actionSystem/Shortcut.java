// Stand-in for the host platform: a shortcut; its text is how it is shown.
package com.intellij.openapi.actionSystem;

public abstract class Shortcut {
  public static final Shortcut[] EMPTY_ARRAY = new Shortcut[0];
}
