// Stand-in for the host platform: an action that stands for nothing; performing it does nothing.
package com.intellij.openapi.actionSystem;

public final class EmptyAction extends AnAction {
  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
