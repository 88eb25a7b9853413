/*
 * Records one counter event each time a Ruby run configuration setting is changed, carrying the
 * configuration type's class plus the old and new values. Each static log method feeds exactly one
 * of the seven event IDs registered in group "ruby.run.configuration.changes" version 8. Values
 * are logged as passed, and nothing here keeps state between calls. Only the SDK source type
 * method converts its inputs, turning each boolean into a RubySdkSourceTypeRunConfiguration
 * constant before logging.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.EventId3;
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.bundler.BundleExecSettings;
import org.jetbrains.plugins.ruby.rails.preload.PreLoadUtil;

public final class RubyRunConfigurationSettingChangesCollector extends CounterUsagesCollector {

  /**
   * Shared by all seven events below; getGroup hands it to the statistics framework.
   */
  private static final EventLogGroup GROUP = new EventLogGroup("ruby.run.configuration.changes", 8);

  /**
   * The class field holds the configuration type's runtime class, not an instance. The two enum
   * fields hold PreLoadUtil.PreLoadServer constants in old-then-new order.
   */
  private static final EventId3<Class<?>, PreLoadUtil.PreLoadServer, PreLoadUtil.PreLoadServer> PRELOAD_SERVER_CHANGES =
      GROUP.registerEvent("preloadServerType.changed",
                          EventFields.Class("configurationType"),
                          EventFields.Enum("oldServerType", PreLoadUtil.PreLoadServer.class),
                          EventFields.Enum("newServerType", PreLoadUtil.PreLoadServer.class));

  /**
   * Stored as enum constants even though callers supply booleans; the mapping happens in
   * logRubySdkSourceTypeChange.
   */
  private static final EventId3<Class<?>, RubySdkSourceTypeRunConfiguration, RubySdkSourceTypeRunConfiguration>
    RUBY_SDK_SOURCE_TYPE_CHANGE = GROUP.registerEvent("rubySdkSourceType.changed",
                        EventFields.Class("configurationType"),
                        EventFields.Enum("oldSdkSourceType", RubySdkSourceTypeRunConfiguration.class),
                        EventFields.Enum("newSdkSourceType", RubySdkSourceTypeRunConfiguration.class));

  private static final EventId3<Class<?>, Boolean, Boolean> NAILGUN_SERVER_ENABLED_CHANGE =
    GROUP.registerEvent("nailgunServerEnabled.changed",
                        EventFields.Class("configurationType"),
                        EventFields.Boolean("oldNailgunServerEnabledValue"),
                        EventFields.Boolean("newNailgunServerEnabledValue"));


  private static final EventId3<Class<?>, BundleExecSettings.UsingBundleMode, BundleExecSettings.UsingBundleMode>
    USING_BUNDLE_MODE_CHANGE = GROUP.registerEvent("usingBundleMode.changed",
                        EventFields.Class("configurationType"),
                        EventFields.Enum("oldUsingBundleMode", BundleExecSettings.UsingBundleMode.class),
                        EventFields.Enum("newUsingBundleMode", BundleExecSettings.UsingBundleMode.class));

  private static final EventId3<Class<?>, Boolean, Boolean> COVERAGE_IN_TEST_FOLDER_CHANGE =
    GROUP.registerEvent("coverage.coverageInTestFolder.changed",
                        EventFields.Class("configurationType"),
                        EventFields.Boolean("oldCoverageInTestFolder"),
                        EventFields.Boolean("newCoverageInTestFolder"));

  private static final EventId3<Class<?>, Boolean, Boolean> BRANCH_COVERAGE =
    GROUP.registerEvent("coverage.branchCoverage.changed",
                        EventFields.Class("configurationType"),
                        EventFields.Boolean("oldBranchCoverage"),
                        EventFields.Boolean("newBranchCoverage"));

  private static final EventId3<Class<?>, Boolean, Boolean> FORKED_PROCESSES_COVERAGE =
    GROUP.registerEvent("coverage.forkedProcessesCoverage.changed",
                        EventFields.Class("configurationType"),
                        EventFields.Boolean("oldForkedProcessesCoverage"),
                        EventFields.Boolean("newForkedProcessesCoverage"));

  @Override
  public EventLogGroup getGroup() {
    return GROUP;
  }

  /**
   * Logs configurationType.getClass(), so all configurations of one type report the same class
   * value.
   */
  public static void logPreloadServerChange(
      final @NotNull ConfigurationType configurationType,
      final @NotNull PreLoadUtil.PreLoadServer oldServerType,
      final @NotNull PreLoadUtil.PreLoadServer newServerType
  ) {
    PRELOAD_SERVER_CHANGES.log(
        configurationType.getClass(),
        oldServerType,
        newServerType
    );
  }

  /**
   * Each boolean is true when the alternative SDK source is selected.
   * RubySdkSourceTypeRunConfiguration.getSdkSourceType maps it to a constant, so the event carries
   * two enum values rather than two booleans.
   */
  public static void logRubySdkSourceTypeChange(
          final @NotNull ConfigurationType configurationType,
          final boolean oldIsAlternativeSdkSourceSelected,
          final boolean newIsAlternativeSdkSourceSelected) {
    RUBY_SDK_SOURCE_TYPE_CHANGE.log(
            configurationType.getClass(),
            RubySdkSourceTypeRunConfiguration.getSdkSourceType(oldIsAlternativeSdkSourceSelected),
            RubySdkSourceTypeRunConfiguration.getSdkSourceType(newIsAlternativeSdkSourceSelected)
    );
  }

  /**
   * Both booleans are forwarded unchanged in old-then-new order. Whether they actually differ is
   * left to the caller.
   */
  public static void logNailgunServerEnabledChange(
    final @NotNull ConfigurationType configurationType,
    final boolean oldNailgunServerEnabledValue,
    final boolean newNailgunServerEnabledValue
  ) {
    NAILGUN_SERVER_ENABLED_CHANGE.log(
      configurationType.getClass(),
      oldNailgunServerEnabledValue,
      newNailgunServerEnabledValue
    );
  }

  /**
   * Both modes are BundleExecSettings.UsingBundleMode constants and are marked non-null to match
   * the enum fields registered for this event.
   */
  public static void logUsingBundleModeChange(
          final @NotNull ConfigurationType configurationType,
          final @NotNull BundleExecSettings.UsingBundleMode oldUsingBundleMode,
          final @NotNull BundleExecSettings.UsingBundleMode newUsingBundleMode) {
    USING_BUNDLE_MODE_CHANGE.log(
            configurationType.getClass(),
            oldUsingBundleMode,
            newUsingBundleMode
    );
  }

  /**
   * Forwarded old then new, matching the field order registered for
   * COVERAGE_IN_TEST_FOLDER_CHANGE.
   */
  public static void logCoverageInTestFolderChange(
          final @NotNull ConfigurationType configurationType,
          final boolean oldCoverageInTestFolder,
          final boolean newCoverageInTestFolder
  ) {
    COVERAGE_IN_TEST_FOLDER_CHANGE.log(
            configurationType.getClass(),
            oldCoverageInTestFolder,
            newCoverageInTestFolder
    );
  }

  /**
   * Forwarded old then new, matching the field order registered for BRANCH_COVERAGE.
   */
  public static void logBranchCoverageChange(
          final @NotNull ConfigurationType configurationType,
          final boolean oldBranchCoverage,
          final boolean newBranchCoverage
  ) {
    BRANCH_COVERAGE.log(
            configurationType.getClass(),
            oldBranchCoverage,
            newBranchCoverage
    );
  }

  /**
   * Forwarded old then new, matching the field order registered for FORKED_PROCESSES_COVERAGE.
   */
  public static void logForkedProcessesCoverageChange(
          final @NotNull ConfigurationType configurationType,
          final boolean oldForkedProcessesCoverage,
          final boolean newForkedProcessesCoverage
  ) {
    FORKED_PROCESSES_COVERAGE.log(
            configurationType.getClass(),
            oldForkedProcessesCoverage,
            newForkedProcessesCoverage
    );
  }
}
