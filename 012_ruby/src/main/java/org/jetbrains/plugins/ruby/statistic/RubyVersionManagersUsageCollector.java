/*
 * Reports, for each project, which Ruby version manager handlers back the known Ruby SDKs.
 * getMetrics maps every SDK from RubySdkUtil.getAllRubySdks to the simple class name of its
 * handler, or to "third.party" when plugin info says the class is not safe to report. It then
 * removes duplicates and emits one "manager" event per remaining name.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.EventId1;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.internal.statistic.utils.PluginInfoDetectorKt;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler;

public final class RubyVersionManagersUsageCollector extends ProjectUsagesCollector {

  private static final EventLogGroup GROUP = new EventLogGroup("ruby.version.managers", 5);

  /**
   * The allowed values are handler simple class names, which is the form getMetrics produces with
   * getSimpleName.
   */
  private static final EventId1<String> MANAGER = GROUP.registerEvent(
    "manager",
    EventFields.String("value", List.of(
      "RvmVersionManagerHandler",
      "RubySystemVersionManagerHandler",
      "RbenvVersionManagerHandler",
      "ChrubyVersionManagerHandler",
      "AsdfVersionManagerHandler",
      "MiseVersionManagerHandler"
    ))
  );


  @Override
  public @NotNull Set<MetricEvent> getMetrics(@NotNull Project project) {
    return RubySdkUtil.getAllRubySdks().stream()
      .map(it -> {
        Class<? extends RubyVersionManagerHandler> clazz = RubyVersionManagerHandler.notNullFrom(it).getClass();
        // For example, two rbenv SDKs plus one SDK from an unreportable plugin yield two events
        // after distinct: RbenvVersionManagerHandler and third.party.
        return PluginInfoDetectorKt.getPluginInfo(clazz).isSafeToReport() ? clazz.getSimpleName() : "third.party";
      })
      .distinct()
      .map(it -> MANAGER.metric(it))
      .collect(Collectors.toSet());
  }

  @Override
  public EventLogGroup getGroup() {
    return GROUP;
  }
}
