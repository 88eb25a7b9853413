/*
 * Reports one project-type metric per module. A module that yields a RailsApp is tagged "rails"
 * together with a shortened Rails gem version. Any other module is tagged "gem" or "plain_ruby"
 * depending on GemUtil. The single event is registered in group "ruby.project.type" version 4, and
 * getMetrics always returns it as a one-element set.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.StringEventField;
import com.intellij.internal.statistic.eventLog.events.VarargEventId;
import com.intellij.openapi.module.Module;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;

public final class RubyProjectTypeUsageCollector extends ModuleUsagesCollector {

  private static final EventLogGroup GROUP = new EventLogGroup("ruby.project.type", 4);
  private static final StringEventField TYPE =
    EventFields.String("type", List.of("rails", "plain_ruby", "gem", "motion"));
  private static final VarargEventId RUBY_SDK = GROUP.registerVarargEvent("project.type", TYPE, EventFields.Version);

  @Override
  protected @NotNull Set<MetricEvent> getMetrics(final @NotNull Module module) {
    // The Rails check runs first, so a module that is both a Rails app and a gem module is
    // reported as "rails".
    final RailsApp app = RailsApp.fromModule(module);
    if (app != null) {
      GemInfo gemInfo = RubyProjectGemSearchService.Companion.findGem(module, "rails");
      // When the rails gem is not found, the version stays null. "edge" is produced only when the
      // gem is found but reports no version.
      String railsVersion = gemInfo != null ? getShortRailsVersion(gemInfo.getNullableVersion()) : null;
      return Collections.singleton(RUBY_SDK.metric(
        TYPE.with("rails"),
        EventFields.Version.with(railsVersion)
      ));
    }

    return Collections.singleton(RUBY_SDK.metric(
      TYPE.with(isGemModule(module) ? "gem" : "plain_ruby")
    ));
  }

  private static boolean isGemModule(final Module module) {
    return GemUtil.isGemModule(module);
  }

  private static String getShortRailsVersion(final String realVersion) {
    if (realVersion == null) {
      return "edge";
    }
    // The split is on a literal dot, so "7.1.3" has three parts and becomes "7.1". A version such
    // as "7.1" or "7" has two or fewer parts and is returned unchanged.
    String[] split = realVersion.split("\\.");
    return split.length > 2 ? split[0] + "." + split[1] : realVersion;
  }

  @Override
  public EventLogGroup getGroup() {
    return GROUP;
  }
}
