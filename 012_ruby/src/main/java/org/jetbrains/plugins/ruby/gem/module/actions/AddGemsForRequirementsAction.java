/*
 * Offers an IDE action that is visible and enabled only for modules with Ruby support, and that
 * refreshes the module's gem set inside a write action when run. The Ruby-support check happens
 * twice. update decides visibility on a background thread, and actionPerformed repeats the check
 * before doing anything. If no Ruby SDK is found for the module, a no-SDK error is shown instead
 * of the update.
 */
package org.jetbrains.plugins.ruby.gem.module.actions;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.module.ModuleGemInfrastructure;
import org.jetbrains.plugins.ruby.gem.ui.GemUiUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public class AddGemsForRequirementsAction extends AnAction implements DumbAware {

  @Override
  public void update(@NotNull AnActionEvent e) {
    e.getPresentation().setEnabledAndVisible(
      RModuleUtil.getInstance().hasRubySupport(e.getData(PlatformCoreDataKeys.MODULE))
    );
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // update only reads module data, so the platform is told to run it on a background thread.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    final Module module = e.getData(PlatformCoreDataKeys.MODULE);
    if (!RModuleUtil.getInstance().hasRubySupport(module)) {
      return;
    }

    ApplicationManager.getApplication().runWriteAction(() -> {
      // The work is skipped if the module has been disposed by the time the write action body
      // runs.
      if (module.isDisposed()) {
        return;
      }
      Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
      if (sdk == null) {
        GemUiUtil.showNoSdkInstallError(module.getProject());
        return;
      }
      ModuleGemInfrastructure.getInstance(module).updateModuleGemset();
    });
  }
}
