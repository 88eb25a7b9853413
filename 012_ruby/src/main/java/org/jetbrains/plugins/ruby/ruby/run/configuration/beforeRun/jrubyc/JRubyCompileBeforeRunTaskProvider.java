/*
 * Registers and runs the JRuby compile step that goes before a Ruby run. configureTask accepts
 * only a RubyRunConfiguration whose SDK is JRuby, then copies the values from a settings dialog
 * into the task. canExecuteTask checks the target path and that a module exists. executeTask saves
 * all documents and builds the compiler command line. It can empty the target directory first,
 * then starts a background compile from the Swing thread and blocks on a semaphore until that
 * compile ends. Exceptions collected during the compile are shown afterwards.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.beforeRun.jrubyc;

import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionHelper;
import com.intellij.execution.ExecutionModes;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunConfigurationModule;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.icons.AllIcons;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.concurrency.Semaphore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.compiler.JRubyCompilerSettings;
import org.jetbrains.plugins.ruby.ruby.compiler.JRubyCompilerUtil;
import org.jetbrains.plugins.ruby.ruby.run.RubyCommandLine;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.run.RunnerUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.rubyScript.RubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyCommandLineExecutionContext;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;

public final class JRubyCompileBeforeRunTaskProvider extends BeforeRunTaskProvider<JRubyCompileBeforeRunTask> {
  public static final Key<JRubyCompileBeforeRunTask> ID = Key.create("JRubyCompiler");

  @NonNls private static final String JRUBY_COMPILER_NOTIFICATION_GROUP_ID = "JRuby Compiler";

  public Key<JRubyCompileBeforeRunTask> getId() {
    return ID;
  }

  public String getName() {
    return getNameText();
  }

  @Nullable
  public Icon getIcon() {
    return AllIcons.Actions.Compile;
  }

  public boolean isConfigurable() {
    return true;
  }

  @Override
  @Nullable
  public JRubyCompileBeforeRunTask createTask(@NotNull final RunConfiguration runConfiguration) {
    return new JRubyCompileBeforeRunTask();
  }

  @Override
  public boolean configureTask(@NotNull final RunConfiguration runConfiguration, @NotNull final JRubyCompileBeforeRunTask task) {
    final Project project = runConfiguration.getProject();
    if (!(runConfiguration instanceof RubyRunConfiguration)) {
      showAddingTaskErrorMessage(project, RBundle.message("run.configuration.before.run.jruby.compiler.execute.error2"));
      return false;
    }

    // The cast cannot fail because of the instanceof check just above.
    @SuppressWarnings("ConstantConditions") final Sdk sdk = ((RubyRunConfiguration)runConfiguration).getSdk();
    if (!JRubySdkUtil.isJRubySDK(sdk)) {
      showAddingTaskErrorMessage(project, RBundle.message("run.configuration.before.run.jruby.compiler.execute.error"));
      return false;
    }

    // A null result ends configuration and returns false without touching the task.
    final JRubyCompilerSettings settings = JRubyCompilerSettingsDialog.showDialog(project, task);
    if (settings == null) {
      return false;
    }

    // The task's setters ignore null, so a null value from the settings keeps the task's previous
    // value for that field.
    task.setTargetPath(settings.getTargetPath());
    task.setOptions(settings.getAdditionalOptions());
    task.setHeapSize(settings.getHeapSize());
    task.setClearTarget(settings.clearTargetDirectory());
    return true;
  }

  @Override
  public boolean canExecuteTask(@NotNull final RunConfiguration configuration, @NotNull final JRubyCompileBeforeRunTask task) {
    String path = task.getTargetPath();

    File targetPath = new File(path);

    // An empty path passes this check. A path such as "out" that does not exist, or that names a
    // plain file, makes the task non-executable. Any configuration that is not a
    // RubyRunConfiguration is rejected before its SDK is read.
    if (!(configuration instanceof RubyRunConfiguration) || (!StringUtil.isEmpty(path) && (!targetPath.exists() || !targetPath.isDirectory()))) {
      return false;
    }
    @SuppressWarnings("ConstantConditions") final Sdk sdk = ((RubyRunConfiguration)configuration).getSdk();
    final Module module = getModule(configuration);
    // A module is required because executeTask asserts it is non-null and passes it to
    // RunnerUtil.getRunner.
    return JRubySdkUtil.isJRubySDK(sdk) && module != null;
  }

  @Override
  public boolean executeTask(@NotNull final DataContext context, @NotNull final RunConfiguration configuration,
                             @NotNull final ExecutionEnvironment env, @NotNull final JRubyCompileBeforeRunTask task) {
    final Runnable runnable = () -> FileDocumentManager.getInstance().saveAllDocuments();

    // Saving every open document on the UI thread and waiting for it means the compiler reads the
    // current editor text from disk.
    ApplicationManager.getApplication().invokeAndWait(runnable, ModalityState.nonModal());

    final RubyRunConfiguration rConfig = (RubyRunConfiguration)configuration;
    @SuppressWarnings("ConstantConditions") final Project project = rConfig.getProject();
    final Sdk sdk = rConfig.getSdk();
    final Module module = getModule(rConfig);
    // These asserts only fire when assertions are enabled. Without them, a null module or SDK
    // flows on into getRunner.
    assert sdk != null : "Sdk cannot be null here";
    assert module != null : "Module cannot be null here";
    // Unlike configureTask, which shows a modal dialog, a bad SDK here is reported as an error
    // notification and the step returns false.
    if (!JRubySdkUtil.isJRubySDK(sdk)) {
      Notifications.Bus.notify(new Notification(
        JRUBY_COMPILER_NOTIFICATION_GROUP_ID,
        RBundle.message("run.configuration.before.run.jruby.compiler.execute.error.title"),
        RBundle.message("run.configuration.before.run.jruby.compiler.execute.error"), NotificationType.ERROR));
      return false;
    }

    final RubyCommandLine commandLine;
    final RubyRunner runner = RunnerUtil.getRunner(sdk, module);
    commandLine = JRubyCompilerUtil.createJRubyCompilerCommandLine(runner, rConfig, task);

    // Filled only on the background thread and read only after waitFor returns.
    final List<Exception> exceptions = new ArrayList<>();
    // The semaphore is taken inside the invokeAndWait block before the task starts and released in
    // the task's finally block. This lets waitFor below block the caller until the compile has
    // ended.
    final Semaphore targetDone = new Semaphore();

    try {
      // Clearing happens on the calling thread before the compiler starts, so old output cannot be
      // mixed with the new.
      if (task.clearTargetDirectory()) {
        clearDirectory(task.getTargetPath());
      }
      SwingUtilities.invokeAndWait(() -> {
        // Because down happens before invokeAndWait returns, waitFor cannot pass before the
        // background task has even been queued.
        targetDone.down();
        final Task.Backgroundable t = new Task.Backgroundable(project, RBundle.message("run.configuration.before.run.jruby.compiler.execute.title"), true) {
          public void run(@NotNull final ProgressIndicator indicator) {
            try {
              final String title = RBundle.message("run.configuration.before.run.jruby.compiler.execute.title");
              final String title2 = RBundle.message("run.configuration.before.run.jruby.compiler.execute.title2");

              // The process runs synchronously on this background thread through SameThreadMode,
              // so the output is complete when execute returns.
              final ProcessOutput output = runner.execute(RubyCommandLineExecutionContext.create(commandLine, project, new ExecutionModes.SameThreadMode(false, title,
                                          -1)));
              assert output != null;

              // Output is shown to the user only when checkErrors flags it. Otherwise a successful
              // compile stays silent.
              if (checkErrors(output)) {
                ExecutionHelper.showOutput(project, output, title2, null, true);
              }
            }
            catch (ExecutionException e) {
              exceptions.add(e);
            }
            finally {
              // This runs after success, ExecutionException, cancellation and any other exception
              // thrown above, so waitFor is always released.
              targetDone.up();
            }
          }
        };

        // Running a Backgroundable this way moves the work off the Swing thread, so this lambda
        // returns without waiting for the compile.
        ProgressManager.getInstance().run(t);
      });
    }
    catch (Exception e) {
      // If invokeAndWait fails, the method returns before waitFor, so the caller never blocks on a
      // semaphore that may not have been taken.
      return false;
    }

    targetDone.waitFor();

    if (!exceptions.isEmpty()) {
      ExecutionHelper.showExceptions(project, exceptions, new ArrayList<>(), RBundle.message("run.configuration.before.run.jruby.compiler.execute.error.title"),
                                     null);
    }

    // The step returns true even when the compiler output was flagged or exceptions were shown, so
    // the run goes ahead.
    return true;
  }

  private static void showAddingTaskErrorMessage(final Project project, @NlsContexts.DialogMessage final String message) {
    Messages.showErrorDialog(project, message, RBundle.message("run.configuration.before.run.jruby.compiler.execute.error.title2"));
  }

  @Nullable
  private static Module getModule(@NotNull final RunConfiguration runConfiguration) {
    final RunConfigurationModule configurationModule;

    // A configuration that is not module-based yields null, which makes canExecuteTask return
    // false.
    if (runConfiguration instanceof ModuleBasedConfiguration) {
      configurationModule = ((ModuleBasedConfiguration)runConfiguration).getConfigurationModule();
    }
    else {
      configurationModule = null;
    }

    return configurationModule != null ? configurationModule.getModule() : null;
  }

  private static boolean checkErrors(final ProcessOutput output) {
    // For example, empty stderr plus stdout without "Compilation FAILED" gives false. Any stderr
    // text at all, even a single warning line, gives true.
    return !output.getStderr().isEmpty() ||
           output.getStdout().contains("Compilation FAILED");
  }

  /**
   * Deletes only the directory's children and keeps the directory itself. A path that is missing
   * or names a file is left alone, and a null listing returns early.
   */
  private static void clearDirectory(final String path) {
    File file = new File(path);

    if (file.exists() && file.isDirectory()) {
      final File[] files = file.listFiles();
      if (files == null) return;

      boolean success = true;
      for (File f : files) {
        success &= FileUtil.delete(f);
      }
    }
  }

  @Nls(capitalization = Nls.Capitalization.Title)
  public static String getNameText() {
    return RBundle.message("run.configuration.before.run.jruby.compiler.description");
  }
}
