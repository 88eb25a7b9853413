/*
 * An IDE action bound to one Rake task, identified by the task's name. Its update runs on a
 * background thread. The action is shown only when the context module has Ruby support and a
 * stored task with that name, and it is enabled only when a Ruby SDK is found for the module. When
 * invoked, it resolves the module again and checks that the task still exists in the module's
 * stored task list. It then shows an arguments and environment dialog and runs the task only if
 * the dialog is confirmed; a task that has disappeared gets an error dialog instead. Subclasses
 * can change how the module is found, how the task executes and which panel is built.
 */
package org.jetbrains.plugins.ruby.tasks.rake;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.util.containers.ContainerUtil;

import javax.swing.Icon;

import kotlin.sequences.SequencesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rake.workspace.storage.ExtensionsKt;
import org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntity;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.tasks.rake.task.CommonRakeActionPanel;
import org.jetbrains.plugins.ruby.tasks.rake.task.RakeActionPanel;
import org.jetbrains.plugins.ruby.tasks.rake.task.RakeDialogs;
import org.jetbrains.plugins.ruby.tasks.rake.task.SimpleRailsRakeActionPanel;

/**
 * @noinspection ComponentNotRegistered
 */
public class RakeAction extends AnAction implements DumbAware {
  private final String myTaskName;
  private final @Nullable String myTaskDescription;

  public RakeAction(@NlsSafe @NotNull String name,
                    @Nullable @NlsSafe String description,
                    @NotNull Icon icon) {
    super(name, description, icon);
    myTaskName = name;
    myTaskDescription = description;
    // In the Go to Action popup the entry shows a title formatted around the task name instead of
    // the bare name passed to the superclass.
    addTextOverride("GoToAction", () -> RBundle.message("rake.action.title", name));
  }

  @Nullable
  public String getTaskDescription() {
    return myTaskDescription;
  }

  @NotNull
  public String getTaskName() {
    return myTaskName;
  }

  /**
   * Returns null when the data context does not point to one unambiguous Rake module.
   */
  protected @Nullable Module getModule(@NotNull DataContext ds) {
    return RakeActionsUtil.getContextModule(ds);
  }

  @Override
  public void actionPerformed(@NotNull final AnActionEvent event) {
    final Module module = getModule(event.getDataContext());
    assert (module != null);
    assert (!module.isDisposed());
    String taskName = myTaskName;
    // The stored task sequence is copied to a list and scanned for an exact name match. A shortcut
    // bound to a task that no longer exists in the module falls through to the error dialog below.
    for (RakeTaskEntity task : SequencesKt.toList(ExtensionsKt.getRakeTasks(module))) {
      if (taskName.equals(task.getName())) {
        executeTask(module, event.getDataContext());
        return;
      }
    }
    String msg = RBundle.message("action.registered.shortcut.execute.invalid.rake.task.msg", taskName, module.getName());
    Messages.showErrorDialog(msg, RBundle.message("action.registered.shortcut.execute.disabled.title"));
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // Because update runs on a background thread, the module, SDK and task lookups there do not
    // block the UI.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull final AnActionEvent event) {
    final Module module = getModule(event.getDataContext());
    final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);


    final Presentation presentation = event.getPresentation();
    // Visibility and enablement are separate: a module with a matching task but no Ruby SDK still
    // shows the action, but greyed out.
    presentation.setVisible(RModuleUtil.getInstance().hasRubySupport(module) && getTask(module) != null);
    presentation.setEnabled(sdk != null);
  }

  public @Nullable RakeTaskEntity getTask(@NotNull final Module module) {
    // The lambda adapts the task sequence into an Iterable so ContainerUtil.find can return the
    // first task whose name equals this action's, or null. The tasks are re-queried on every call.
    return ContainerUtil.find((Iterable<RakeTaskEntity>)() -> ExtensionsKt.getRakeTasks(module).iterator(),
                              it -> it.getName().equals(myTaskName));
  }

  protected void executeTask(@NotNull Module module, @NotNull DataContext originalDataContext) {
    final RakeActionPanel rakeActionPanel = showTaskArgumentsAndEnvDialog(module, originalDataContext);
    // A null panel means the dialog was not confirmed, so nothing runs.
    if (rakeActionPanel == null) return;
    RakeUtil.runRakeTask(myTaskName, module, rakeActionPanel);
  }

  @Nullable
  protected RakeActionPanel showTaskArgumentsAndEnvDialog(@NotNull Module module, @NotNull DataContext dataContext) {
    RakeActionPanel actionPanel = createActionPanel(module, dataContext);
    // Any run configuration already stored for this module and task is passed to the dialog.
    RunnerAndConfigurationSettings runSettings = RakeUtil.findExistingRakeRunConfFor(module, myTaskName);
    // In a multi-module project the title also names the module, so the user can tell which
    // module's task is about to run.
    String title =
      RModuleUtil.getInstance().isInMultiProject(module) ? RBundle.message("rake.action.execute.task.dialog.title.ex",
                                                                           myTaskName,
                                                                           module.getName()) : RBundle.message(
        "rake.action.execute.task.dialog.title", myTaskName);
    // Only a return value of 0 hands back the panel; every other result is treated as a cancel.
    if (RakeDialogs.showDialog(module, title, actionPanel, runSettings) == 0) {
      return actionPanel;
    }
    return null;
  }

  @NotNull
  protected RakeActionPanel createActionPanel(@NotNull Module module, DataContext dataContext) {
    // Rails modules get a panel built from the module and task name as well as the description;
    // other modules get a panel built from the description alone.
    return RailsFacetUtil.hasRailsSupport(module) ? new SimpleRailsRakeActionPanel(module, myTaskName, myTaskDescription)
                                                  : new CommonRakeActionPanel(myTaskDescription);
  }
}
