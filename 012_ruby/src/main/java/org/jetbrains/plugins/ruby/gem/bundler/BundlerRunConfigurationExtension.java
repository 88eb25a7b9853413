package org.jetbrains.plugins.ruby.gem.bundler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;

/**
 * Bundler's part in Ruby run configurations: the bundler gem a configuration would run its script through.
 */
public final class BundlerRunConfigurationExtension {
  private BundlerRunConfigurationExtension() {
  }

  /**
   * The bundler gem of the configuration's SDK and module, or null when bundler is not installed there.
   */
  public static @Nullable GemInfo getBundlerGem(@NotNull AbstractRubyRunConfiguration configuration, boolean refresh) {
    return BundlerUtil.getBundlerGem(configuration.getSdk(), configuration.getModule(), refresh);
  }
}
