// Stand-in for the host platform: waiting for external processes and reporting their errors (to the log:
// there is no message view here).
package com.intellij.execution;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public final class ExecutionHelper {
  private static final Logger LOG = Logger.getInstance(ExecutionHelper.class);

  private ExecutionHelper() {
  }

  public static void showErrors(Project project, List<? extends Exception> errors, String title, VirtualFile file) {
    for (Exception error : errors) LOG.warn(title + (file == null ? "" : " (" + file.getPath() + ")") + ": " + error.getMessage());
  }

  public static void showExceptions(Project project, List<? extends Exception> errors, List<? extends Exception> warnings, String title,
                                    VirtualFile file) {
    showErrors(project, errors, title, file);
    for (Exception warning : warnings) LOG.info(title + (file == null ? "" : " (" + file.getPath() + ")") + ": " + warning.getMessage());
  }

  /** Waits for the started process as the mode says; past its timeout the mode is told and the process destroyed. */
  public static void executeExternalProcess(Project project, ProcessHandler processHandler, ExecutionMode mode, GeneralCommandLine commandLine) {
    executeExternalProcess(project, processHandler, mode, commandLine.getCommandLineString());
  }

  public static void executeExternalProcess(Project project, ProcessHandler processHandler, ExecutionMode mode, String commandLine) {
    // The wait happens on the calling thread, and the mode's cancel check is never asked; the
    // platform waits under a cancellable progress.
    if (!processHandler.isStartNotified()) processHandler.startNotify();
    // no console to type in: the input ends once the start listeners have written theirs
    try (java.io.OutputStream input = processHandler.getProcessInput()) {
    }
    catch (java.io.IOException e) {
      LOG.debug(e);
    }
    int timeout = mode.getTimeout();
    if (timeout < 0) {
      processHandler.waitFor();
    }
    else if (!processHandler.waitFor(timeout * 1000L)) {
      // The output handed over is always empty here; the platform passes what the process has
      // written so far.
      mode.onTimeout(processHandler, commandLine, new ProcessOutput(), new Throwable());
      processHandler.destroyProcess();
    }
  }

  /** Reports a finished process's output (to the log: there is no message view here). */
  public static void showOutput(Project project, ProcessOutput output, String title, VirtualFile file, boolean activateWindow) {
    LOG.info(title + (file == null ? "" : " (" + file.getPath() + ")") + ": exit code " + output.getExitCode() + "\n" + output.getStdout() + output.getStderr());
  }

  /** The run contents showing a console that the filter accepts: none, as there is no run tool window here. */
  public static java.util.Collection<com.intellij.execution.ui.RunContentDescriptor> findRunningConsole(
    Project project, com.intellij.util.NotNullFunction<? super com.intellij.execution.ui.RunContentDescriptor, Boolean> filter) {
    return java.util.Collections.emptyList();
  }

  /** Hands the only descriptor to the callback, or null when there is none; with several, the first (no chooser here). */
  public static void selectContentDescriptor(com.intellij.openapi.actionSystem.DataContext dataContext, Project project,
                                             java.util.Collection<? extends com.intellij.execution.ui.RunContentDescriptor> descriptors,
                                             String popupTitle, com.intellij.util.Consumer<? super com.intellij.execution.ui.RunContentDescriptor> onSelected) {
    onSelected.consume(descriptors.isEmpty() ? null : descriptors.iterator().next());
  }
}
