package org.jetbrains.plugins.ruby.version.management;

import com.intellij.openapi.util.NlsSafe;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Installs or uninstalls a Ruby through a version manager.
 */
public interface SdkActionHandler {
  /**
   * Shown to the user as is, without localization.
   */
  @NlsSafe
  @NotNull
  String getInstallerName();

  /**
   * Runs the action; {@code onFinished} gets whether it succeeded.
   */
  void run(@NotNull Consumer<Boolean> onFinished);
}
