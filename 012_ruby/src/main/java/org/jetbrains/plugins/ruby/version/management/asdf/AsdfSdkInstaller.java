/*
 * Supplies the asdf shell commands that install and remove Ruby versions, and names the asdf
 * refresher for the shared installer base to use.
 */
package org.jetbrains.plugins.ruby.version.management.asdf;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.version.management.SdkInstallerVmBase;
import org.jetbrains.plugins.ruby.version.management.SdkRefresherVmBase;

public final class AsdfSdkInstaller extends SdkInstallerVmBase {
  @Override
  @NotNull
  protected SdkRefresherVmBase getSdkRefresher() {
    return AsdfSdkRefresher.getInstance();
  }

  @Override
  @NotNull
  protected List<String> getInstallCommand(@NotNull String versionManagerPath, @NotNull String version) {
    // Builds an argument list such as [~/.asdf/bin/asdf, install, ruby, 3.2.2]; the uninstall list
    // differs only in its verb.
    return List.of(versionManagerPath, "install", "ruby", version);
  }

  @Override
  @NotNull
  protected List<String> getUninstallCommand(@NotNull String versionManagerPath, @NotNull String version) {
    return List.of(versionManagerPath, "uninstall", "ruby", version);
  }
}
