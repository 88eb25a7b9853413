/*
 * Optional hooks that a Ruby run configuration extension can implement to report statistics. One
 * is called with the old and new configuration when settings change, and the other returns metric
 * events for a list of configurations. Neither default reports anything.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.internal.statistic.beans.MetricEvent;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;

public interface RubyStatisticAwareRunConfigurationExtension {
  default void logConfigurationSettingsChange(@NotNull AbstractRubyRunConfiguration<?> oldRunConfiguration, @NotNull AbstractRubyRunConfiguration<?> newRunConfiguration) {}

  default @NotNull Set<@NotNull MetricEvent> logConfigurationSettings(@NotNull List<@NotNull AbstractRubyRunConfiguration<?>> runConfigurationList) {
    return Collections.emptySet();
  }
}
