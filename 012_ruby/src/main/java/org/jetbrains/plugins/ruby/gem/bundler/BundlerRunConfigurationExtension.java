package org.jetbrains.plugins.ruby.gem.bundler;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.openapi.options.SettingsEditor;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationExtension;
import org.jetbrains.plugins.ruby.statistic.RubyRunConfigurationSettingChangesCollector;
import org.jetbrains.plugins.ruby.statistic.RubyRunConfigurationSettingProjectCollector;

/**
 * Bundler's part in Ruby run configurations: each one's Bundler mode (whether its run goes through "bundle exec"),
 * kept as attributes of the configuration's element and edited in the configuration's "bundle exec" tab. The runner
 * reads the mode where it builds the process (BundleExecSettings.getFrom), so the command line is not patched here.
 */
public final class BundlerRunConfigurationExtension extends RubyRunConfigurationExtension {
  /**
   * An element with either attribute goes to BundleExecSettings.readExternal.
   */
  @NonNls private static final String BUNDLE_MODE = "BUNDLE_MODE";
  @NonNls private static final String OLD_BUNDLE_EXEC_ENABLED = "bundleExecEnabled";

  /**
   * The bundler gem of the configuration's SDK and module, or null when bundler is not installed there.
   */
  public static @Nullable GemInfo getBundlerGem(@NotNull AbstractRubyRunConfiguration configuration, boolean refresh) {
    // The configuration's SDK and module are passed on together with refresh.
    return BundlerUtil.getBundlerGem(configuration.getSdk(), configuration.getModule(), refresh);
  }

  /** Every Ruby configuration has a Bundler mode, kept even while its settings (a preloader) keep bundler out. */
  @Override
  public boolean isApplicableFor(@NotNull AbstractRubyRunConfiguration<?> configuration) {
    return true;
  }

  @Override
  protected void readExternal(@NotNull AbstractRubyRunConfiguration<?> runConfiguration, @NotNull Element element) {
    // An element without either attribute (one written before the mode was kept) leaves the mode as it is, AUTO
    // unless set.
    if (element.getAttribute(BUNDLE_MODE) == null && element.getAttribute(OLD_BUNDLE_EXEC_ENABLED) == null) return;
    // The mode read replaces the settings the configuration held.
    BundleExecSettings.putTo(runConfiguration, BundleExecSettings.readExternal(element));
  }

  @Override
  protected void writeExternal(@NotNull AbstractRubyRunConfiguration<?> runConfiguration, @NotNull Element element) {
    // The configuration's current settings write themselves into the element.
    BundleExecSettings.getFrom(runConfiguration).writeExternal(element);
  }

  @Override
  protected <P extends AbstractRubyRunConfiguration<?>> SettingsEditor<P> createEditor(@NotNull P configuration) {
    // Each editor is new; the type parameter only matches it to the configuration's type.
    return new BundlerExecSettingsEditor<>();
  }

  @Override
  protected String getEditorTitle() {
    return RBundle.message("run.configuration.extension.bundler.tab.title");
  }

  @Override
  protected void patchCommandLine(@NotNull AbstractRubyRunConfiguration<?> configuration, @Nullable RunnerSettings runnerSettings,
                                  @NotNull GeneralCommandLine cmdLine, @NotNull String runnerId) {
  }

  /** A change of the mode between the configuration's old and new settings is logged. */
  @Override
  public void logConfigurationSettingsChange(@NotNull AbstractRubyRunConfiguration<?> oldRunConfiguration,
                                             @NotNull AbstractRubyRunConfiguration<?> newRunConfiguration) {
    // The mode can be null on either side.
    BundleExecSettings.UsingBundleMode oldMode = BundleExecSettings.getFrom(oldRunConfiguration).myUsingBundleMode;
    BundleExecSettings.UsingBundleMode newMode = BundleExecSettings.getFrom(newRunConfiguration).myUsingBundleMode;
    // A change to or from no mode is not logged, and neither is an unchanged mode.
    if (oldMode != null && newMode != null && oldMode != newMode) {
      RubyRunConfigurationSettingChangesCollector.logUsingBundleModeChange(newRunConfiguration.getType(), oldMode, newMode);
    }
  }

  /** One metric for each configuration type and mode, with the number of configurations that have them. */
  @Override
  public @NotNull Set<@NotNull MetricEvent> logConfigurationSettings(@NotNull List<@NotNull AbstractRubyRunConfiguration<?>> runConfigurationList) {
    // Configurations without a mode are left out. The rest are counted per configuration type
    // class, then per mode.
    Map<Class<?>, Map<BundleExecSettings.UsingBundleMode, Long>> counts = runConfigurationList.stream()
      .filter(configuration -> BundleExecSettings.getFrom(configuration).myUsingBundleMode != null)
      .collect(Collectors.groupingBy(configuration -> configuration.getType().getClass(),
                                     Collectors.groupingBy(configuration -> BundleExecSettings.getFrom(configuration).myUsingBundleMode,
                                                           Collectors.counting())));
    // Metrics keep the order in which the grouped counts are walked.
    Set<MetricEvent> metrics = new LinkedHashSet<>();
    counts.forEach((type, modes) -> modes.forEach(
      (mode, count) -> metrics.add(RubyRunConfigurationSettingProjectCollector.CONFIGURED_USING_BUNDLE_MODE.metric(count.intValue(), type, mode))));
    return metrics;
  }
}
