// Stand-in for the host platform: a collector of a project's state metrics.
package com.intellij.internal.statistic.service.fus.collectors

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project

abstract class ProjectUsagesCollector {
  abstract fun getGroup(): EventLogGroup

  protected open fun getMetrics(project: Project): Set<MetricEvent> = emptySet()

  /** Whether getMetrics must run under a read action. */
  protected open fun requiresReadAccess(): Boolean = false

  open fun getMetrics(project: Project, indicator: ProgressIndicator?): Set<MetricEvent> = getMetrics(project)

  /** The metrics of the project, collected off the event thread. */
  open suspend fun collect(project: Project): Set<MetricEvent> = getMetrics(project, null)
}
