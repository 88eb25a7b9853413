// Stand-in for the host platform: an action that stays available while indexes are being built.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

/**
 * Each constructor passes straight to AnAction; create() wraps the callback in an anonymous action
 * that only forwards events to it.
 */
public abstract class DumbAwareAction extends AnAction implements DumbAware {
  protected DumbAwareAction() {
  }

  protected DumbAwareAction(String text) {
    super(text);
  }

  protected DumbAwareAction(String text, String description, javax.swing.Icon icon) {
    super(text, description, icon);
  }

  public static DumbAwareAction create(String text, java.util.function.Consumer<? super AnActionEvent> actionPerformed) {
    return new DumbAwareAction(text) {
      @Override
      public void actionPerformed(AnActionEvent e) {
        actionPerformed.accept(e);
      }
    };
  }

  protected DumbAwareAction(javax.swing.Icon icon) {
    super(icon);
  }

  protected DumbAwareAction(java.util.function.Supplier<String> text, javax.swing.Icon icon) {
    super(text, icon);
  }
}
