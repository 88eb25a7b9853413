/*
 * Adds an optional mode that runs Ruby scripts through the Rails runner, kept as a copyable
 * Boolean user-data flag under KEY on each configuration. Template configurations start with the
 * flag false. readExternal and writeExternal round-trip it as an XML attribute, and
 * patchCommandLine rewrites the command line only when it is TRUE. The mode is enabled only for
 * RubyRunConfiguration instances in projects with at least one Rails-enabled module.
 */
package org.jetbrains.plugins.ruby.rails.run;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Key;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationExtension;
import org.jetbrains.plugins.ruby.ruby.run.configuration.rubyScript.RubyRunConfiguration;

public final class RailsRunConfigurationExtension extends RubyRunConfigurationExtension {
  /**
   * The flag has three states: null means never set and nothing is persisted, while false and true
   * are saved; only TRUE changes the command line.
   */
  public static final Key<Boolean> KEY = Key.create("SCRATCH_USE_RAILS_RUNNER");

  @Override
  public boolean isApplicableFor(@NotNull final AbstractRubyRunConfiguration configuration) {
    // Every Ruby configuration gets the extension; whether the Rails runner can actually be used
    // is decided in isEnabledFor.
    return true;
  }

  @Override
  public boolean isEnabledFor(@NotNull AbstractRubyRunConfiguration applicableConfiguration,
                              @Nullable RunnerSettings runnerSettings) {
    return canEnableRailsRunner(applicableConfiguration);
  }

  @Override
  protected void extendTemplateConfiguration(@NotNull AbstractRubyRunConfiguration<?> configuration) {
    configuration.putCopyableUserData(KEY, false);
  }

  @Override
  protected void writeExternal(@NotNull AbstractRubyRunConfiguration<?> runConfiguration, @NotNull Element element) {
    final Boolean data = runConfiguration.getCopyableUserData(KEY);
    if (data != null) {
      // The attribute name is KEY.toString(), and readExternal looks up the same name, so both
      // sides must keep deriving it the same way.
      element.setAttribute(KEY.toString(), data.toString());

      // Saving with the flag on also resets the working directory to the Rails app root, which is
      // null when the configuration has no module.
      if (data) {
        final String railhomedir = getRailsAppPath(runConfiguration.getModule());
        runConfiguration.setWorkingDirectory(railhomedir);
      }
    }
  }

  @Override
  protected void readExternal(@NotNull AbstractRubyRunConfiguration<?> runConfiguration, @NotNull Element element) {
    final Attribute attribute = element.getAttribute(KEY.toString());

    if (attribute != null) {
      // Boolean.valueOf gives true only for "true" in any case; any other stored text reads back
      // as false.
      runConfiguration.putCopyableUserData(KEY, Boolean.valueOf(attribute.getValue()));
    }
  }

  @Override
  protected void patchCommandLine(@NotNull AbstractRubyRunConfiguration configuration, @Nullable RunnerSettings runnerSettings,
                                  @NotNull GeneralCommandLine cmdLine, @NotNull String runnerId) {
    final Boolean useRailsRunner = configuration.getCopyableUserData(KEY);

    if (Boolean.TRUE.equals(useRailsRunner)) {
      final String railhomedir = getRailsAppPath(configuration.getModule());
      // With no module or no app root the command line is left unchanged, even though the flag is
      // on.
      if (railhomedir != null) {
        // prepend puts the rails script at index 0 and runner goes in at index 1, so [script.rb,
        // -v] with root /app becomes [/app/bin/rails, runner, script.rb, -v].
        cmdLine.getParametersList().prepend(railhomedir + "/bin/rails");
        cmdLine.getParametersList().addAt(1, "runner");
      }
    }
  }

  @Contract("null -> null")
  @Nullable
  private static String getRailsAppPath(@Nullable Module module) {
    return module == null? null : RailsFacetUtil.getRailsAppHomeDirPath(module);
  }

  public static boolean canEnableRailsRunner(@NotNull AbstractRubyRunConfiguration configuration) {
    // The instanceof test runs first, so the project-wide module scan happens only for Ruby script
    // configurations.
    return configuration instanceof RubyRunConfiguration &&
           RailsUtil.getAllModulesWithRailsSupport(configuration.getProject()).length > 0;
  }
}
