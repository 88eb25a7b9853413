/*
 * Install variant of the version-manager command handler. It supplies the tab title, the failure
 * message and the action type "install", and both texts are keyed by the version given at
 * construction.
 */
package org.jetbrains.plugins.ruby.version.management;

import com.intellij.openapi.module.Module;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

public final class SdkActionHandlerVmInstall extends SdkActionHandlerVmCommand {
  /**
   * Package-private, so instances come from SdkInstallerVmBase.createInstallHandler, which passes
   * the command from getInstallCommand.
   */
  SdkActionHandlerVmInstall(@NotNull Module module,
                            @NotNull String version,
                            @NotNull List<String> command,
                            @NotNull SdkInstallerVmBase installer) {
    super(module, version, command, installer);
  }

  @Override
  protected @Nls String getTitle() {
    return RBundle.message("version.installation.project.install.tab.title", getVersion());
  }

  @Override
  protected @Nls String getErrorMessage() {
    return RBundle.message("version.installation.project.installation.failure.message", getVersion());
  }

  @Override
  protected @NotNull String getActionType() {
    return "install";
  }
}
