// Stand-in for the host platform: a collector of a project's state metrics.
package com.intellij.internal.statistic.service.fus.collectors;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.eventLog.EventLogGroup;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import java.util.Set;

public abstract class ProjectUsagesCollector {
  public abstract EventLogGroup getGroup();

  protected Set<MetricEvent> getMetrics(Project project) {
    return Set.of();
  }

  /** Whether getMetrics must run under a read action. */
  protected boolean requiresReadAccess() {
    return false;
  }

  public Set<MetricEvent> getMetrics(Project project, ProgressIndicator indicator) {
    return getMetrics(project);
  }
}
