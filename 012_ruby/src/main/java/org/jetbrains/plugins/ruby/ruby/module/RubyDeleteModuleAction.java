/*
 * Offers removal of an auto-created Ruby module from the project view. One lookup serves both
 * visibility and execution, and it yields a module only when exactly one directory is selected and
 * that directory's module was flagged auto-created. That module must also have a single content
 * root equal to the selected directory. Removal disposes the module inside a write action.
 */
package org.jetbrains.plugins.ruby.ruby.module;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.roots.ModuleRootManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

public class RubyDeleteModuleAction extends AnAction {
  public RubyDeleteModuleAction() {
    super(RBundle.messagePointer("module.manager.unmark.directory.title"));
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // Visibility is computed on a background thread because the lookup queries module and root
    // data.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    e.getPresentation().setEnabledAndVisible(isEnabled(e));
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    final var moduleToRemove = getModuleToRemove(e);
    if (moduleToRemove == null) {
      return;
    }

    // Disposing a module changes the project model, so it must happen inside a write action.
    WriteAction.run(() -> {
      ModuleManager.getInstance(moduleToRemove.getProject()).disposeModule(moduleToRemove);
    });
  }

  private static boolean isEnabled(@NotNull AnActionEvent e) {
    return getModuleToRemove(e) != null;
  }

  /**
   * Example: selecting an auto-created module's only root returns that module, while selecting one
   * of its subdirectories, or two directories at once, returns null and hides the action.
   */
  private static @Nullable Module getModuleToRemove(@NotNull AnActionEvent e) {
    final var eventFiles = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
    if (eventFiles == null || eventFiles.length != 1 || eventFiles[0] == null || !eventFiles[0].isDirectory()) {
      return null;
    }

    final var project = getEventProject(e);
    if (project == null) {
      return null;
    }

    final var eventFile = eventFiles[0];
    final var module = ModuleUtilCore.findModuleForFile(eventFile, project);
    // Only modules flagged by the properties component as auto-created qualify, so modules the
    // user set up themselves are never offered for removal here.
    if (module == null || !RubyModuleProperties.getInstance(module).isAutoCreated()) {
      return null;
    }

    final var contentRoots = ModuleRootManager.getInstance(module).getContentRoots();

    // A module with several content roots is not offered, even when the selected directory is one
    // of them.
    return contentRoots.length == 1 && eventFile.equals(contentRoots[0]) ? module : null;
  }
}
