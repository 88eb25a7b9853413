/*
 * Reports, for each project it is asked about, one count of the Ruby SDKs configured in the IDE,
 * leaving out SDKs that stand for an rbenv or RVM gemset. The count comes from the global SDK
 * list, so the project argument does not change the result.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.internal.statistic.eventLog.events.EventFields;
import com.intellij.internal.statistic.eventLog.events.EventId1;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;
import org.jetbrains.plugins.ruby.version.management.rvm.RVMSupportUtil;

public final class AllSdksUsageCollector extends ProjectUsagesCollector {
  private static final EventLogGroup GROUP = new EventLogGroup("ruby.all.sdks", 2);
  private static final EventId1<Integer> SDKS = GROUP.registerEvent("sdks", EventFields.Count);

  @Override
  protected boolean requiresReadAccess() {
    // Asks the statistics framework to call getMetrics under read access.
    return true;
  }

  @NotNull
  @Override
  public Set<MetricEvent> getMetrics(@NotNull Project project) {
    // An SDK is kept only if it is neither an rbenv gemset SDK nor has an RVM gemset name; for
    // example, four SDKs of which one is an RVM gemset give a count of 3.
    List<Sdk> sdks = ContainerUtil.filter(RubySdkUtil.getAllRubySdks(), sdk -> !RbenvGemsetManager.isGemsetSdk(sdk) && RVMSupportUtil.getGemsetName(sdk) == null);
    return Set.of(
      SDKS.metric(sdks.size())
    );
  }

  @Override
  public EventLogGroup getGroup() {
    return GROUP;
  }
}
