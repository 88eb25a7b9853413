/*
 * Provides a console action that sends reload! to the running console process through its execute
 * handler. It stays enabled only until the process terminates. It can also be bound to the
 * ReloadSources shortcuts on a given component.
 */
package org.jetbrains.plugins.ruby.console.config;

import com.intellij.execution.console.ProcessBackedConsoleExecuteActionHandler;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ShortcutSet;
import com.intellij.openapi.keymap.KeymapUtil;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

public final class ReloadAction extends AnAction {

  public static final String RAILS_CONSOLE_RELOAD_CMD = "reload!\n";

  /**
   * Resolved once, when the class initializes, from the keymap that is active at that time.
   */
  private static final ShortcutSet RELOAD_SHORTCUTS_SET =
        KeymapUtil.getActiveKeymapShortcuts("org.jetbrains.plugins.ruby.rails.console.ReloadSources");

  @NotNull
  private final ProcessBackedConsoleExecuteActionHandler myActionHandler;

  public ReloadAction(@NotNull final ProcessBackedConsoleExecuteActionHandler actionHandler) {
    super(RBundle.message("rails.console.actions.reload"),
          RBundle.message("rails.console.actions.reload.description"),
          AllIcons.Actions.Refresh);
    myActionHandler = actionHandler;
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // update only reads the handler's termination state, which lets it run on a background thread.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull final AnActionEvent e) {
    e.getPresentation().setEnabled(!myActionHandler.isProcessTerminated());
  }

  @Override
  public void actionPerformed(@NotNull final AnActionEvent e) {
    // The command goes through the handler like a typed line, including its trailing newline.
    myActionHandler.processLine(RAILS_CONSOLE_RELOAD_CMD);
  }

  public void registerAt(@NotNull final JComponent component) {
    // Binds the reload shortcuts to this action within the given component.
    registerCustomShortcutSet(RELOAD_SHORTCUTS_SET, component);
  }
}
