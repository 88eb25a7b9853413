/*
 * Supplies the RVM-specific commands for the shared installer base. The base gets install and
 * uninstall command lines from this class, and it gets the SDK refresher from the RvmSdkRefresher
 * singleton. Configurations that name a gemset get no install handler.
 */
package org.jetbrains.plugins.ruby.version.management.rvm;

import com.intellij.execution.CommandLineUtil;
import com.intellij.openapi.module.Module;
import com.intellij.util.system.OS;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.version.management.RubySdkConfig;
import org.jetbrains.plugins.ruby.version.management.SdkActionHandler;
import org.jetbrains.plugins.ruby.version.management.SdkInstallerVmBase;
import org.jetbrains.plugins.ruby.version.management.SdkRefresherVmBase;

public final class RvmSdkInstaller extends SdkInstallerVmBase {

  @Override
  protected @NotNull SdkRefresherVmBase getSdkRefresher() {
    return RvmSdkRefresher.getInstance();
  }

  @Override
  protected @NotNull List<String> getInstallCommand(final @NotNull String versionManagerPath,
                                                    final @NotNull String version) {
    if (OS.CURRENT == OS.macOS && !version.isEmpty() && Character.isDigit(version.charAt(0))) {
      // MacOS + RVM -> install ruby with the openssl provided by Homebrew
      // sh -c will try to expand `brew --prefix openssl@1.1`
      String quotePath = CommandLineUtil.posixQuote(versionManagerPath);
      String quoteVersion = CommandLineUtil.posixQuote(version);
      return List.of("/bin/sh", "-c",
                       quotePath + " install " + quoteVersion + " --with-openssl-dir=`brew --prefix openssl@1.1`");
    }
    else {
      // Each argument is passed as a separate list element, so no shell is involved and no quoting
      // is needed.
      return List.of(versionManagerPath, "install", version);
    }
  }

  @Override
  protected @NotNull List<String> getUninstallCommand(final @NotNull String versionManagerPath,
                                                      final @NotNull String version) {
    return List.of(versionManagerPath, "remove", version);
  }

  @Override
  public @Nullable SdkActionHandler createInstallHandler(final @NotNull Module module,
                                                         final @NotNull RubySdkConfig sdkConfig) {
    final String gemset = sdkConfig.gemset();
    if (gemset != null) {
      // RvmSdkInstaller does not create RVM gemsets through the installation process
      return null;
    }

    // Only configurations without a gemset reach the base implementation.
    return super.createInstallHandler(module, sdkConfig);
  }
}
