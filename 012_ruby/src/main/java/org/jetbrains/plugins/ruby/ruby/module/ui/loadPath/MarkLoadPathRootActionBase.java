/*
 * Shared logic for actions that edit a module's load path list from a selected directory. update
 * shows the action only for a directory that the subclass's isVisible accepts. actionPerformed
 * then edits a copy of the module's load paths through updateLoadPath and passes it back to the
 * settings. Nothing happens when the module has no Ruby support or no settings.
 */
package org.jetbrains.plugins.ruby.ruby.module.ui.loadPath;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.settings.RSupportPerModuleSettings;

abstract class MarkLoadPathRootActionBase extends DumbAwareAction {
  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    final PsiElement element = e.getData(CommonDataKeys.PSI_ELEMENT);
    // update only shows the action for a PsiDirectory, which is why the later cast is expected to
    // succeed.
    assert element != null;

    com.intellij.openapi.module.Module module = ModuleUtilCore.findModuleForPsiElement(element);
    if (module != null && RModuleUtil.getInstance().hasRubySupport(module)) {
      final RSupportPerModuleSettings settings = RModuleUtil.getInstance().getRubyModuleSettings(module);
      if (settings != null) {
        // The list is copied so that setLoadPathDirs compares old and new values. Editing the
        // stored list in place would make them equal and skip cache invalidation.
        final List<String> loadPaths = new ArrayList<>(settings.getLoadPaths());
        updateLoadPath((PsiDirectory)element, loadPaths);
        settings.setLoadPathDirs(loadPaths);
      }
    }
  }

  protected abstract void updateLoadPath(PsiDirectory element, List<String> loadPaths);

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // Visibility is computed on a background thread, since isVisible may query load path state.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    final Presentation presentation = e.getPresentation();
    final PsiElement element = e.getData(CommonDataKeys.PSI_ELEMENT);
    presentation.setVisible((element instanceof PsiDirectory) && isVisible(element));
  }

  protected abstract boolean isVisible(PsiElement element);
}
