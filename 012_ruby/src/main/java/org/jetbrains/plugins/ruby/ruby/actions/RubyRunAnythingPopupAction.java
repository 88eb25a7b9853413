/*
 * Base for actions that open the Run Anything popup prefilled with a fixed command. The action is
 * shown and enabled only when the data context yields a module that has a Ruby SDK.
 * actionPerformed rechecks the module and quietly does nothing if there is none. getSdk goes
 * through getModule, so a subclass that overrides getModule also changes which SDK is found.
 */
package org.jetbrains.plugins.ruby.ruby.actions;

import com.intellij.ide.actions.runAnything.RunAnythingManager;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public abstract class RubyRunAnythingPopupAction extends DumbAwareAction {
  private final String myCommand;

  protected RubyRunAnythingPopupAction(@NotNull String command) {
    myCommand = command;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Module module = getModule(e.getDataContext());
    if (module == null) {
      return;
    }
    Project project = module.getProject();
    // The trailing space separates the fixed command from whatever the user types next in the
    // popup.
    RunAnythingManager.getInstance(project).show(myCommand + " ", false, e);
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // update runs on a background thread, where the module and SDK lookups take place.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    Module module = getModule(e.getDataContext());
    Sdk sdk = getSdk(e.getDataContext());
    // Both a module and its Ruby SDK are required; a missing one hides the action as well as
    // disabling it.
    e.getPresentation().setEnabledAndVisible(module != null && sdk != null);
  }

  protected @Nullable Module getModule(@NotNull DataContext dataContext) {
    return RModuleUtil.getInstance().getModule(dataContext);
  }

  protected @Nullable Sdk getSdk(@NotNull DataContext dataContext) {
    return RModuleUtil.getInstance().findRubySdkForModule(getModule(dataContext));
  }
}
