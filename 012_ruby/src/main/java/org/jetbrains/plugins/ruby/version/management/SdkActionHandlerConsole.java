/*
 * Runs the command a subclass builds as an OS process in the project's base directory and shows it
 * in a run console tab titled getTitle. If the process cannot be started, an error notification is
 * shown and onFinished gets false at once; otherwise reporting the result is left to the listener
 * from createProcessListener, which receives onFinished.
 */
package org.jetbrains.plugins.ruby.version.management;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.RunContentExecutor;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Runs a version manager's command in a console tab of the module's project.
 */
public abstract class SdkActionHandlerConsole implements SdkActionHandler {
  /**
   * Group that showErrorNotification files its notifications under.
   */
  private static final String NOTIFICATION_GROUP_ID = "Ruby Version Managers";

  @NotNull
  protected abstract Module getModule();

  @NotNull
  protected abstract List<String> getCommand();

  @NotNull
  protected abstract String getVersion();

  @NotNull
  protected abstract SdkInstaller getInstaller();

  @Nls
  protected abstract String getTitle();

  /**
   * "install" or "uninstall".
   */
  @NotNull
  protected abstract String getActionType();

  @NotNull
  protected abstract ProcessListener createProcessListener(@NotNull Consumer<Boolean> onFinished);

  @Override
  public void run(@NotNull Consumer<Boolean> onFinished) {
    Project project = getModule().getProject();
    OSProcessHandler processHandler;
    try {
      // Creating the OSProcessHandler launches the process, so an ExecutionException here means
      // the command never started.
      processHandler = new OSProcessHandler(new GeneralCommandLine(getCommand()).withWorkDirectory(project.getBasePath()));
    }
    catch (ExecutionException e) {
      showErrorNotification(e.getMessage());
      // No listener is attached in this branch, so the callback has to be answered here.
      onFinished.accept(false);
      return;
    }
    // Attached before RunContentExecutor.run, so the listener is in place before the console shows
    // the output and the end of the process.
    processHandler.addProcessListener(createProcessListener(onFinished));
    new RunContentExecutor(project, processHandler).withTitle(getTitle()).run();
  }

  protected void showErrorNotification(@NlsContexts.NotificationContent String message) {
    // Titled like the console tab and shown in the module's project.
    new Notification(NOTIFICATION_GROUP_ID, getTitle(), message, NotificationType.ERROR).notify(getModule().getProject());
  }
}
