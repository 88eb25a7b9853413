/*
 * Wraps one Capistrano task as an IDE action: invoking it shows an options dialog for the task
 * and, if confirmed, runs the task for the module of the current context. runCapistranoTask picks
 * the options panel by whether the module defines stages, builds the dialog title, and looks up an
 * existing run configuration by task name. It logs and launches the run only when the dialog
 * returns option 0. update enables the action once the module has Capistrano and a Capfile,
 * touching the task cache along the way.
 */
package org.jetbrains.plugins.ruby.tasks.capistrano.actions;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.NlsSafe;

import icons.RubyIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.statistic.RubyCapistranoCountCollector;
import org.jetbrains.plugins.ruby.tasks.capistrano.CapistranoTaskModuleCache;
import org.jetbrains.plugins.ruby.tasks.capistrano.CapistranoUtil;
import org.jetbrains.plugins.ruby.tasks.capistrano.task.CapistranoTask;
import org.jetbrains.plugins.ruby.tasks.rake.task.RakeActionPanel;
import org.jetbrains.plugins.ruby.tasks.rake.task.RakeDialogs;

public class CapistranoAction extends AnAction implements DumbAware {
  /**
   * Copied from the task at construction and used as the action text, the command, the dialog
   * title and the run-configuration lookup key.
   */
  @NlsSafe
  private final String myTaskName;
  private final CapistranoTask myTask;

  public CapistranoAction(@NotNull CapistranoTask task) {
    super(task.getName(), null, RubyIcons.Ruby.Ruby);

    myTaskName = task.getName();
    myTask = task;
  }

  public CapistranoTask getTask() {
    return myTask;
  }

  @NlsSafe
  public String getCommand() {
    return myTaskName;
  }

  /**
   * @param e the specified action event with appropriate Data Context module
   */
  @Override
  public void actionPerformed(@NotNull final AnActionEvent e) {
    final DataContext dataContext = e.getDataContext();
    final Module module = RModuleUtil.getInstance().getModule(dataContext);
    // With no module in the context there is nothing to run the task against, so the action
    // returns silently.
    if (module == null) {
      return;
    }

    runCapistranoTask(module);
  }

  public void runCapistranoTask(@NotNull final Module module) {
    // A module with no stages gets the plain arguments panel; otherwise it gets the staged panel,
    // which also needs the module.
    final RakeActionPanel myActionPanel = CapistranoUtil.getStages(module).isEmpty() ? new CapistranoSimpleActionPanel(myTask)
                                                                                     : new CapistranoStagedActionPanel(myTask, module);
    // When isInMultiProject holds, the title also carries the module name, so the user can tell
    // which module the task will run in.
    final String dialogTitle = RModuleUtil.getInstance().isInMultiProject(module)
                               ? RBundle.message("capistrano.action.execute.task.dialog.title.ex", myTaskName, module.getName())
                               : RBundle.message("capistrano.action.execute.task.dialog.title", myTaskName);

    final RunnerAndConfigurationSettings runConfiguration = CapistranoUtil.findRunConfiguration(module, myTaskName);

    final int option = RakeDialogs.showDialog(module, dialogTitle, myActionPanel, runConfiguration);
    // Any other option, such as a cancelled dialog, skips both the statistics call and the run.
    if (option == 0) {
      RubyCapistranoCountCollector.logRunTaskFromToolPopup(myTaskName);
      CapistranoUtil.runCapistranoTask(myTaskName, module, myActionPanel);
    }
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull final AnActionEvent e) {
    final DataContext dataContext = e.getDataContext();
    final Module module = RModuleUtil.getInstance().getModule(dataContext);

    // Enabled only when Capistrano is on for the module and it has a Capfile to list tasks from.
    boolean enabled = CapistranoUtil.isCapistranoEnabled(module) && CapistranoUtil.getCapFile(module) != null;
    if (enabled) {
      //capistrano tasks will be initialized
      CapistranoTaskModuleCache.getInstance(module);
    }

    // Only the enabled state is set here; visibility is left as it is.
    e.getPresentation().setEnabled(enabled);
  }
}
