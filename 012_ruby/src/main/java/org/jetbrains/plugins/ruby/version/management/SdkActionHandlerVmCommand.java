/*
 * Runs a version-manager command for one Ruby version in a module, using the console-based handler
 * superclass, and reacts when the process ends. The listener treats exit code 0 as success. On
 * success it asks the installer's SDK refresher to refresh VFS roots and SDKs, and it reports
 * success only once that refresh calls back. Any other exit code shows the subclass's error
 * message and reports failure straight away. Subclasses supply the title, the error text and the
 * action type.
 */
package org.jetbrains.plugins.ruby.version.management;

import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.NlsSafe;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public abstract class SdkActionHandlerVmCommand extends SdkActionHandlerConsole {
  @NotNull private final Module myModule;
  @NotNull private final String myVersion;
  /**
   * Full command line the installer built from the version manager path and the version;
   * getCommand hands it to the superclass unchanged.
   */
  @NotNull private final List<String> myCommand;
  @NotNull private final SdkInstallerVmBase myInstaller;

  protected SdkActionHandlerVmCommand(@NotNull Module module,
                                      @NotNull String version,
                                      @NotNull List<String> command,
                                      @NotNull SdkInstallerVmBase installer) {
    myModule = module;
    myVersion = version;
    myCommand = command;
    myInstaller = installer;
  }

  @Nls
  protected abstract String getErrorMessage();

  @Override
  protected @NotNull ProcessListener createProcessListener(@NotNull Consumer<Boolean> onFinished) {
    return new ProcessListener() {
      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        boolean isSuccess = event.getExitCode() == 0;

        if (isSuccess) {
          // onFinished runs inside the refresh callback, so the caller hears of success only after
          // the refresh has finished.
          myInstaller.getSdkRefresher().refreshVfsRootsAndSdks(() -> onFinished.accept(true));
        }
        else {
          // The notification is shown before failure is reported, so the user sees the reason even
          // if the caller reacts at once.
          showErrorNotification(getErrorMessage());
          onFinished.accept(false);
        }
      }
    };
  }


  @Override
  protected @NotNull Module getModule() {
    return myModule;
  }

  @Override
  protected @NotNull List<String> getCommand() {
    return myCommand;
  }

  @Override
  public @NlsSafe @NotNull String getInstallerName() {
    return myInstaller.getPresentableName();
  }

  @Override
  public String toString() {
    return "SdkActionHandlerVmCommand{" + myCommand + "}";
  }

  @Override
  protected @NotNull String getVersion() {
    return myVersion;
  }

  @Override
  protected @NotNull SdkInstaller getInstaller() {
    return myInstaller;
  }
}
