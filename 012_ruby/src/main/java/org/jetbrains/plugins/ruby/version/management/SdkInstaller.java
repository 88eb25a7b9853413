/*
 * Contract for a component that installs and uninstalls Ruby SDK versions for a module; both
 * factory methods may return null when no handler can be made, so callers must check.
 */
package org.jetbrains.plugins.ruby.version.management;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.NlsSafe;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SdkInstaller {
  boolean isAvailable();

  @NlsSafe @NotNull String getPresentableName();

  @Nullable
  SdkActionHandler createInstallHandler(@NotNull Module module, @NotNull RubySdkConfig sdkConfig);

  @Nullable
  SdkActionHandler createUninstallHandler(@NotNull Module module, @NotNull String version);
}
