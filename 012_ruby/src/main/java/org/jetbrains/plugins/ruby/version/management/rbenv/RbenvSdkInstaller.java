/*
 * Supplies rbenv's install and uninstall command lines, and the rbenv refresher, to the shared
 * installer logic.
 */
package org.jetbrains.plugins.ruby.version.management.rbenv;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.version.management.SdkInstallerVmBase;
import org.jetbrains.plugins.ruby.version.management.SdkRefresherVmBase;

public final class RbenvSdkInstaller extends SdkInstallerVmBase {
  @Override
  protected @NotNull SdkRefresherVmBase getSdkRefresher() {
    return RbenvSdkRefresher.getInstance();
  }

  @Override
  protected @NotNull List<String> getInstallCommand(@NotNull String versionManagerPath, @NotNull String version) {
    // For example, path "/usr/bin/rbenv" and version "3.2.0" give [/usr/bin/rbenv, install, -s,
    // 3.2.0].
    return List.of(versionManagerPath, "install", "-s", version);
  }

  @Override
  protected @NotNull List<String> getUninstallCommand(@NotNull String versionManagerPath, @NotNull String version) {
    // Built the same way with "uninstall -f"; List.of makes the returned list immutable.
    return List.of(versionManagerPath, "uninstall", "-f", version);
  }
}
