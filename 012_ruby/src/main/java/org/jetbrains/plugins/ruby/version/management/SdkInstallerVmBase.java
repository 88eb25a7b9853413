/*
 * Installer backed by an external version manager, whose executable is located by the SDK
 * refresher that a subclass provides. Availability and both handler factories depend on that path.
 * With no executable found, isAvailable is false and the factories log at debug level and return
 * null. Otherwise they build the subclass's install or uninstall command from the path string and
 * version, and wrap it in a handler holding this installer, so that after the command exits the
 * handler reaches the same refresher.
 */
package org.jetbrains.plugins.ruby.version.management;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SdkInstallerVmBase implements SdkInstaller {
  private static final Logger LOG = Logger.getInstance(SdkInstallerVmBase.class);

  protected abstract @NotNull SdkRefresherVmBase getSdkRefresher();

  protected abstract @NotNull List<String> getInstallCommand(@NotNull String versionManagerPath, @NotNull String version);

  protected abstract @NotNull List<String> getUninstallCommand(@NotNull String versionManagerPath, @NotNull String version);

  /**
   * Asks the refresher on every call; this class keeps no copy of the path.
   */
  protected @Nullable String getVersionManagerPath() {
    Path path = getSdkRefresher().getVersionManagerPath();
    return path == null ? null : path.toString();
  }

  @Override
  public boolean isAvailable() {
    String versionManagerPath = getVersionManagerPath();

    if (versionManagerPath == null) LOG.debug("Installer unavailable: version manager executable not found");

    return versionManagerPath != null;
  }

  @Override
  public @NotNull String getPresentableName() {
    // The name shown to users is the id of the refresher's version manager handler.
    return getSdkRefresher().getVersionManagerHandler().getId();
  }

  @Override
  public @Nullable SdkActionHandler createInstallHandler(@NotNull Module module, @NotNull RubySdkConfig sdkConfig) {
    String versionManagerPath = getVersionManagerPath();

    if (versionManagerPath == null) {
      LOG.debug("Version manager executable not found, install handler not created");
      return null;
    }

    // distName serves both as the command argument and as the version shown in the tab title and
    // failure message.
    String version = sdkConfig.distName();

    return new SdkActionHandlerVmInstall(module, version, getInstallCommand(versionManagerPath, version), this);
  }

  @Override
  public @Nullable SdkActionHandler createUninstallHandler(@NotNull Module module, @NotNull String version) {
    String versionManagerPath = getVersionManagerPath();

    if (versionManagerPath == null) {
      LOG.debug("Version manager executable not found, uninstall handler not created");
      return null;
    }

    return new SdkActionHandlerVmUninstall(module, version, getUninstallCommand(versionManagerPath, version), this);
  }
}
