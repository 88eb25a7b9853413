/*
 * Marks selected directories as Ruby modules from the project view. Both update and
 * actionPerformed call one filter over the selected files. The filter keeps a directory only if
 * its immediate scope yields Ruby module descriptions, if it belongs to some module, and if it is
 * not one of that module's content roots. The action is shown only when at least one directory
 * passes. When triggered, it hands the surviving directories to the project's module manager,
 * which unblacklists them and adds modules as needed.
 */
package org.jetbrains.plugins.ruby.ruby.module;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScopes;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.plugins.ruby.RBundle;

public class RubyCreateModuleAction extends AnAction {
  public RubyCreateModuleAction() {
    super(RBundle.messagePointer("module.manager.mark.directory.title"), RubyIcons.Ruby.RubyModule);
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // Update runs on a background thread, which fits the scope scans and module lookups that the
    // filter below performs.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    // With no qualifying directory the action is hidden, not just greyed out.
    e.getPresentation().setEnabledAndVisible(isEnabled(e));
  }

  private static boolean isEnabled(@NotNull AnActionEvent e) {
    return !getDirectoriesFromEvent(e).isEmpty();
  }

  /**
   * This is recomputed in actionPerformed rather than cached from update, so the filter is applied
   * again against the selection at click time.
   */
  private static @NotNull @Unmodifiable List<VirtualFile> getDirectoriesFromEvent(@NotNull AnActionEvent e) {
    final var eventFiles = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
    final var project = getEventProject(e);

    // A missing selection, a missing project or a disposed project yields an empty list, which
    // hides the action and makes actionPerformed pass no directories.
    if (eventFiles == null || project == null || project.isDisposed()) {
      return Collections.<VirtualFile>emptyList();
    }

    final var files = ContainerUtil.filter(eventFiles, eventFile -> {
      if (!eventFile.isDirectory()) {
        return false;
      }

      // The false flag limits the scope to the directory's direct children, not its
      // subdirectories.
      final var directoryScope = GlobalSearchScopes.directoryScope(project, eventFile, false);
      if (RubyModuleManager.collectModuleDescriptions(directoryScope).isEmpty()) {
        return false;
      }

      // Don't suggest module roots
      final var eventModule = ModuleUtilCore.findModuleForFile(eventFile, project);
      if (eventModule == null) {
        return false;
      }

      final var moduleRoots = ModuleRootManager.getInstance(eventModule).getContentRoots();

      // This rejects the directory if it equals any content root of its module; for example,
      // selecting a module's root directory itself is filtered out.
      return ContainerUtil.find(moduleRoots, root -> eventFile.equals(root)) == null;
    });

    return files;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    final var project = getEventProject(e);

    if (project == null) {
      return;
    }

    final var eventFiles = getDirectoriesFromEvent(e);

    RubyModuleManager.getInstance(project).unblacklistRootsAndAddModuleIfNecessary(eventFiles);
  }
}
