/*
 * Application-level service that applies the extensions registered for Ruby run configurations and
 * forwards statistics logging to each of them.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.configuration.RunConfigurationExtensionsManager;
import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.openapi.application.ApplicationManager;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class RubyRunConfigurationExtensionsManager extends RunConfigurationExtensionsManager<AbstractRubyRunConfiguration<?>,
  RubyRunConfigurationExtension> {

  public RubyRunConfigurationExtensionsManager() {
    super(RubyRunConfigurationExtension.EP_NAME);
  }

  public static RubyRunConfigurationExtensionsManager getInstance() {
    // Obtained from the application's service container, so every caller shares one instance.
    return ApplicationManager.getApplication().getService(RubyRunConfigurationExtensionsManager.class);
  }

  public void logExtensionsSettingChanges(@NotNull AbstractRubyRunConfiguration<?> oldRunConfiguration,
                                          @NotNull AbstractRubyRunConfiguration<?> newRunConfiguration) {
    // Each registered extension receives both the old and the new configuration, in the order
    // getExtensions returns them.
    for (RubyRunConfigurationExtension ext : RubyRunConfigurationExtension.EP_NAME.getExtensions()) {
      ext.logConfigurationSettingsChange(oldRunConfiguration, newRunConfiguration);
    }
  }

  @NotNull
  public Set<@NotNull MetricEvent> logConfiguredExtensionsSettings(@NotNull List<@NotNull AbstractRubyRunConfiguration<?>> runConfigurationList) {
    // Metric events from all extensions are merged into a single set, so equal events collapse
    // into one. With no extensions registered, the result is an empty set.
    return RubyRunConfigurationExtension.EP_NAME.getExtensionList().stream().flatMap(o -> o.logConfigurationSettings(runConfigurationList).stream()).collect(Collectors.toSet());
  }
}
