/*
 * Summarizes how a project's Ruby run configurations are set up. Every configuration known to
 * RunManager is inspected, and a (configuration type class, value) pair is recorded for preload
 * server, SDK source type and Rails server type. Identical pairs are grouped and counted, so each
 * distinct pair becomes one metric whose count field holds how often it occurred. All
 * AbstractRubyRunConfiguration instances are then passed to RubyRunConfigurationExtensionsManager,
 * and its metrics are added to the same result set.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.EventId3;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.bundler.BundleExecSettings;
import org.jetbrains.plugins.ruby.rails.ExternalRailsSettings;
import org.jetbrains.plugins.ruby.rails.preload.PreLoadUtil;
import org.jetbrains.plugins.ruby.rails.run.configuration.server.RailsServerRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationExtensionsManager;
import org.jetbrains.plugins.ruby.testing.PreloadedTestRunConfiguration;

public final class RubyRunConfigurationSettingProjectCollector extends ProjectUsagesCollector {

  private static final EventLogGroup GROUP = new EventLogGroup("ruby.run.configuration", 8);

  public static final EventId3<Integer, Class<?>, Boolean> CONFIGURED_NAILGUN_SERVER_ENABLED =
    GROUP.registerEvent("nailgunServer.configured",
                        EventFields.Int("count"),
                        EventFields.Class("configurationType"),
                        EventFields.Boolean("nailgunServerEnabled"));

  public static final EventId3<Integer, Class<?>, BundleExecSettings.UsingBundleMode> CONFIGURED_USING_BUNDLE_MODE =
    GROUP.registerEvent("usingBundleMode.configured",
                        EventFields.Int("count"),
                        EventFields.Class("configurationType"),
                        EventFields.Enum("usingBundleMode", BundleExecSettings.UsingBundleMode.class));

  public static final EventId3<Integer, Class<?>, Boolean> CONFIGURED_COVERAGE_IN_TEST_FOLDER_CHANGE =
    GROUP.registerEvent("coverage.coverageInTestFolder.configured",
                        EventFields.Int("count"),
                        EventFields.Class("configurationType"),
                        EventFields.Boolean("coverageInTestFolder"));

  public static final EventId3<Integer, Class<?>, Boolean> CONFIGURED_BRANCH_COVERAGE =
    GROUP.registerEvent("coverage.branchCoverage.configured",
                        EventFields.Int("count"),
                        EventFields.Class("configurationType"),
                        EventFields.Boolean("branchCoverage"));

  public static final EventId3<Integer, Class<?>, Boolean> CONFIGURED_FORKED_PROCESSES_COVERAGE =
    GROUP.registerEvent("coverage.forkedProcessesCoverage.configured",
                        EventFields.Int("count"),
                        EventFields.Class("configurationType"),
                        EventFields.Boolean("forkedProcessesCoverage"));

  private static final EventId3<Integer, Class<?>, PreLoadUtil.PreLoadServer> CONFIGURED_PRELOAD_SERVER =
          GROUP.registerEvent("preloadServer.configured",
                              EventFields.Int("count"),
                              EventFields.Class("configurationType"),
                              EventFields.Enum("preloadServerType", PreLoadUtil.PreLoadServer.class));

  private static final EventId3<Integer, Class<?>, RubySdkSourceTypeRunConfiguration> CONFIGURED_RUBY_SDK_SOURCE_TYPE =
          GROUP.registerEvent("rubySdkSourceType.configured",
                              EventFields.Int("count"),
                              EventFields.Class("configurationType"),
                              EventFields.Enum("rubySdkSourceType", RubySdkSourceTypeRunConfiguration.class));

  /**
   * The allowed string values for the server type come from
   * ExternalRailsSettings.getRailsServersTypes().
   */
  private static final EventId3<Integer, Class<?>, String> CONFIGURED_RAILS_SERVER =
          GROUP.registerEvent("railsServer.configured",
                              EventFields.Int("count"),
                              EventFields.Class("configurationType"),
                              EventFields.String("railsServerType", List.of(ExternalRailsSettings.getRailsServersTypes())));

  @Override
  protected @NotNull Set<MetricEvent> getMetrics(final @NotNull Project project) {
    // LinkedHashSet keeps insertion order: preload metrics first, then SDK source, then Rails
    // server, then extension metrics.
    Set<MetricEvent> result = new LinkedHashSet<>();
    List<RunnerAndConfigurationSettings> runnerAndConfigurationSettings = RunManager.getInstance(project).getAllSettings();

    List<Pair<Class<?>, PreLoadUtil.PreLoadServer>> configuredPreloadServerData = new ArrayList<>();
    List<Pair<Class<?>, RubySdkSourceTypeRunConfiguration>> configuredRubySdkSourceTypeData = new ArrayList<>();
    List<Pair<Class<?>, String>> configuredRailsServerData = new ArrayList<>();

    // The three checks are separate ifs rather than else-if. A configuration that is an instance
    // of several of these types therefore adds a pair to each matching list.
    for (RunnerAndConfigurationSettings runAndConf : runnerAndConfigurationSettings) {
      final RunConfiguration configuration = runAndConf.getConfiguration();
      final ConfigurationType configurationType = configuration.getType();

      if (configuration instanceof PreloadedTestRunConfiguration) {
        configuredPreloadServerData.add(new Pair<>(configurationType.getClass(),
                ((PreloadedTestRunConfiguration)configuration).getPreloadServer()));
      }
      if (configuration instanceof AbstractRubyRunConfiguration) {
        final boolean isAlternativeSdkSourceSelected = ((AbstractRubyRunConfiguration)configuration).shouldUseAlternativeSdk();
        configuredRubySdkSourceTypeData.add(new Pair<>(configurationType.getClass(),
                RubySdkSourceTypeRunConfiguration.getSdkSourceType(isAlternativeSdkSourceSelected)));
      }
      if (configuration instanceof RailsServerRunConfiguration) {
        // toLowerCase(Locale.ROOT) gives the same result whatever the default locale, so "Puma"
        // and "puma" fall into one group.
        configuredRailsServerData.add(new Pair<>(configurationType.getClass(),
                ((RailsServerRunConfiguration) configuration).getServerType().toLowerCase(Locale.ROOT)));
      }
    }

    // Grouping uses the pair itself as key, which relies on Pair equality over both components.
    // For example, three configurations of one type using server A and one using server B yield
    // two metrics, with counts 3 and 1. counting() yields a Long, which is narrowed with intValue
    // for the Int count field.
    configuredPreloadServerData.stream()
            .collect(Collectors.groupingBy(i -> i, Collectors.counting()))
            .forEach((key, value) -> result.add(CONFIGURED_PRELOAD_SERVER.metric(
                        value.intValue(), key.getFirst(), key.getSecond())
            ));

    // Same grouping as above. Every AbstractRubyRunConfiguration contributes here, so the counts
    // across these metrics add up to the number of Ruby run configurations.
    configuredRubySdkSourceTypeData.stream()
            .collect(Collectors.groupingBy(i -> i, Collectors.counting()))
            .forEach((key, value) -> result.add(CONFIGURED_RUBY_SDK_SOURCE_TYPE.metric(
                    value.intValue(), key.getFirst(), key.getSecond())
            ));

    // Function.identity() is the same key the lambdas above use, so this grouping behaves
    // identically.
    configuredRailsServerData.stream()
            .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()))
            .forEach((key, value) -> result.add(CONFIGURED_RAILS_SERVER.metric(
                    value.intValue(), key.getFirst(), key.getSecond())
            ));

    // A second pass over the same settings list keeps only Ruby run configurations. These are
    // exactly the ones that fed the SDK source type counts.
    List<AbstractRubyRunConfiguration<?>> runConfigurationList = runnerAndConfigurationSettings.stream()
        .map(RunnerAndConfigurationSettings::getConfiguration)
        .filter(runConfiguration -> runConfiguration instanceof AbstractRubyRunConfiguration<?>)
        .map(runConfiguration -> (AbstractRubyRunConfiguration<?>) runConfiguration)
        .collect(Collectors.toList());

    // The extensions manager builds its own metrics from the filtered list, and they follow the
    // ones above in the result.
    result.addAll(RubyRunConfigurationExtensionsManager.getInstance().logConfiguredExtensionsSettings(runConfigurationList));
    return result;
  }

  @Override
  public EventLogGroup getGroup() {
    return GROUP;
  }

}
