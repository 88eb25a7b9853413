/*
 * Plugs a Rake step into a run configuration's before-run list. The user picks a task command in a
 * dialog, and before the main configuration starts, that task runs and its output is shown.
 * executeTask resolves the module from the configuration, then reuses a matching Rake run
 * configuration or creates a temporary one. It builds that configuration's Ruby command line and
 * runs it as a background task while the calling thread blocks on a semaphore. If the command line
 * cannot be built or the process fails to start, an error dialog is shown and false is returned.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.beforeRun;

import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionHelper;
import com.intellij.execution.ExecutionModes;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunConfigurationModule;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.concurrency.Semaphore;

import java.util.Collections;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.RubyCommandLine;
import org.jetbrains.plugins.ruby.ruby.run.RunnerUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyCommandLineData;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyCommandLineExecutionContext;
import org.jetbrains.plugins.ruby.tasks.rake.RakeIcons;
import org.jetbrains.plugins.ruby.tasks.rake.RakeUtil;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunCommandLineState;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfiguration;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfigurationType;

public final class RakeBeforeRunTaskProvider extends BeforeRunTaskProvider<RakeBeforeRunTask> {
  /**
   * Same key that RakeBeforeRunTask passes to its base class, tying those tasks to this provider.
   */
  public static final Key<RakeBeforeRunTask> ID = Key.create("RakeTask");
  private static final Logger LOG = Logger.getInstance(RakeBeforeRunTaskProvider.class);

  @NonNls private static final String RAKE_BEFORE_RUN_NOTIFICATION_GROUP_ID = "rake.before.run";

  @Override
  public Key<RakeBeforeRunTask> getId() {
    return ID;
  }

  @Override
  public String getName() {
    return RBundle.message("run.configuration.before.run.rake.description.empty");
  }

  @Override
  public Icon getIcon() {
    return RakeIcons.RAKE_RUN_CONFIGURATION_ICON;
  }

  @Override
  public Icon getTaskIcon(RakeBeforeRunTask task) {
    return RakeIcons.RAKE_RUN_CONFIGURATION_ICON;
  }

  @Override
  public String getDescription(@NotNull RakeBeforeRunTask task) {
    final String fullCmd = task.getFullCmd();
    // A task with no command yet is described with a placeholder.
    return RBundle.message("run.configuration.before.run.rake.description", fullCmd != null ? fullCmd : "<not selected>");
  }

  @Override
  public boolean isConfigurable() {
    return true;
  }

  @Override
  public RakeBeforeRunTask createTask(@NotNull RunConfiguration runConfiguration) {
    return new RakeBeforeRunTask();
  }

  @Override
  public boolean configureTask(@NotNull RunConfiguration runConfiguration, @NotNull RakeBeforeRunTask task) {
    // The current command seeds the dialog; a cancelled, headless or blank result comes back null
    // or empty.
    String fullCmd = RakeBeforeRunSettingsDialog.showDialog(runConfiguration.getProject(), getModule(runConfiguration), task.getFullCmd());
    // Cancelling the edit of an existing task also clears its command, because the null result is
    // stored as well.
    if (StringUtil.isEmpty(fullCmd)) {
      task.setFullCmd(null);
      return false;
    }
    else {
      task.setFullCmd(fullCmd);
      return true;
    }
  }

  @Override
  public boolean canExecuteTask(@NotNull RunConfiguration configuration, @NotNull RakeBeforeRunTask task) {
    final String taskFullCmd = task.getFullCmd();
    final Module module = getModule(configuration);
    // Both are needed; getModule yields null for configurations that are not module-based.
    return taskFullCmd != null && module != null;
  }

  @Override
  public boolean executeTask(@NotNull DataContext context,
                             @NotNull RunConfiguration configuration,
                             @NotNull ExecutionEnvironment env,
                             @NotNull RakeBeforeRunTask task) {

    String taskFullCmd = task.getFullCmd();
    // No command chosen counts as success, so the main configuration still starts.
    if (taskFullCmd == null) return true;

    Module module = getModule(configuration);
    if (module == null) {
      Notifications.Bus.notify(new Notification(RAKE_BEFORE_RUN_NOTIFICATION_GROUP_ID,
                                                RBundle.message("run.configuration.before.run.rake.error.dialog.title"),
                                                RBundle.message("run.configuration.before.run.rake.error.dialog.module.not.specified"),
                                                NotificationType.ERROR));
      // Reports the step as failed after notifying the user.
      return false;
    }

    // Prefers an existing Rake configuration for this module and command.
    RunnerAndConfigurationSettings rakeConfSettings = RakeUtil.findExistingRakeRunConfFor(module, taskFullCmd);
    if (rakeConfSettings == null) {
      final RunManager runManager = RunManager.getInstance(module.getProject());
      final Ref<RunnerAndConfigurationSettings> settingsRef = new Ref<>();
      // Otherwise builds one with no arguments and an empty map and registers it as the temporary
      // configuration, inside a read action; the Ref carries it out of the lambda.
      ApplicationManager.getApplication().runReadAction(() -> {
        final RunnerAndConfigurationSettings settings = RakeRunConfigurationType.getInstance().getRakeFactory()
          .createConfigurationSettings(module, taskFullCmd, ArrayUtilRt.EMPTY_STRING_ARRAY, Collections.emptyMap());
        runManager.setTemporaryConfiguration(settings);
        settingsRef.set(settings);
      });
      rakeConfSettings = settingsRef.get();
    }

    // A null result from either source makes the step fail.
    if (rakeConfSettings != null) {
      // The main configuration's name is only used in the progress title.
      return runRakeTask(module, taskFullCmd, rakeConfSettings, configuration.getName());
    }
    return false;
  }

  @Nullable
  private static Module getModule(@NotNull RunConfiguration runConfiguration) {
    // Only module-based configurations carry a module; any other configuration gets null here.
    final RunConfigurationModule runConfigurationModule =
      runConfiguration instanceof ModuleBasedConfiguration ? ((ModuleBasedConfiguration)runConfiguration).getConfigurationModule() : null;
    return runConfigurationModule != null ? runConfigurationModule.getModule() : null;
  }

  private static boolean runRakeTask(@NotNull final Module module, @NotNull final String taskFullCmd,
                                     @NotNull final RunnerAndConfigurationSettings rakeRunnerAndConfSettings,
                                     @NotNull String mainRunConfigurationName) {
    try {
      final RakeRunConfiguration rakeConf = (RakeRunConfiguration)rakeRunnerAndConfSettings.getConfiguration();
      // Builds the command line the Rake configuration would run with the "RubyProgramRunner"
      // runner id.
      final RubyCommandLineData data = RakeRunCommandLineState.createCommandLine(rakeConf, "RubyProgramRunner", false);

      final RubyCommandLine cmdLine = data.getCommandLine();
      final Sdk sdk = rakeConf.getSdk();
      assert sdk != null;
      return runTaskInBGSynchronously(module, taskFullCmd, cmdLine, mainRunConfigurationName, sdk);
    }
    catch (ExecutionException e) {
      // A command line that cannot be built shows an error dialog and fails the step.
      executionError(module, e);
      return false;
    }
  }

  private static boolean runTaskInBGSynchronously(@NotNull final Module module,
                                                  final String taskFullCmd,
                                                  final RubyCommandLine cmdLine,
                                                  @NotNull final String mainRunConfigName,
                                                  @NotNull final Sdk sdk) {
    // IntelliJ's Semaphore counts down() calls against up() calls, and waitFor blocks until they
    // balance; it starts balanced, so waitFor returns at once if down() never ran.
    final Semaphore targetDone = new Semaphore();
    final Ref<Boolean> result = new Ref<>(false);
    try {
      // invokeAndWait returns once the background task is queued, not when it finishes; the actual
      // wait for the process happens at waitFor.
      ApplicationManager.getApplication().invokeAndWait(() -> {
        // Returning before down() means waitFor below does not block, and the result stays false.
        if (module.isDisposed()) {
          result.set(false);
          return;
        }
        // Saves open documents so the Rake process sees current file contents on disk.
        FileDocumentManager.getInstance().saveAllDocuments();
        // Taken before the task is queued, so waitFor cannot pass before the background task calls
        // up().
        targetDone.down();
        final String title = RBundle.message("run.configuration.before.run.rake.execution.bg.title.main", mainRunConfigName);
        new Task.Backgroundable(module.getProject(), title, true) {
          @Override
          public void run(@NotNull ProgressIndicator indicator) {
            try {
              final String processTitle = RBundle.message("run.configuration.before.run.rake.execution.bg.title.second", taskFullCmd);
              ExecutionModes.SameThreadMode mode = new ExecutionModes.SameThreadMode(false, processTitle, -1);
              mode.addProcessListener(new ProcessListener() {
                @Override
                public void processTerminated(@NotNull ProcessEvent event) {
                  result.set(true);
                  targetDone.up();
                }
              });

              final ProcessOutput output =
                RunnerUtil.getRunner(sdk, module).execute(RubyCommandLineExecutionContext.create(cmdLine, module.getProject(), mode));
              final String tabName = RBundle.message("run.configuration.before.run.rake.messages.tab.title", taskFullCmd);

              assert output != null;
              // The process output is shown in a tab titled with the task command.
              ExecutionHelper.showOutput(module.getProject(), output, tabName, null, false);
            }
            catch (final ExecutionException e) {
              // The dialog is posted to the UI thread because this code runs on the background
              // task's thread.
              ApplicationManager.getApplication().invokeLater(() -> executionError(module, e));

              // If execution fails before the process starts, processTerminated never calls up(), so
              // the permit is given back here to release waitFor below.
              result.set(false);
              targetDone.up();
            }
          }
        }.queue();
      }, ModalityState.nonModal());
    }
    catch (Exception e) {
      // An exception from invokeAndWait is logged, and the step then reports success without
      // waiting.
      LOG.error(e);
      return true;
    }
    // Blocks the calling thread until the process terminates or fails to start.
    targetDone.waitFor();
    return result.get();
  }

  private static void executionError(@NotNull final Module module, ExecutionException e) {
    // Shows the exception message in an error dialog over the module's project.
    Messages.showErrorDialog(module.getProject(), e.getMessage(),
                             RBundle.message("run.configuration.before.run.rake.error.dialog.title"));
  }
}
