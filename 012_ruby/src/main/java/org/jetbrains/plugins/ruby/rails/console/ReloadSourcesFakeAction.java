/*
 * Toolbar action that only shows a refresh icon under the ID in ACTION_ID. Its update always
 * disables it, and performing it does nothing, so it is a visible but inert entry.
 */
package org.jetbrains.plugins.ruby.rails.console;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class ReloadSourcesFakeAction extends AnAction {
  @NonNls public final static String ACTION_ID = "org.jetbrains.plugins.ruby.rails.console.ReloadSources";

  public ReloadSourcesFakeAction() {
    getTemplatePresentation().setIcon(AllIcons.Actions.Refresh);
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // Update may run on a background thread, since all it does is disable the presentation.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    e.getPresentation().setEnabled(false);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
  }
}
