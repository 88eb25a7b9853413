// Stand-in for the host platform: a line between actions in a menu; performing it does nothing.
package com.intellij.openapi.actionSystem;

public final class Separator extends AnAction {
  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
