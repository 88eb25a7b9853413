/*
 * Reports, per project, whether the Brakeman inspection is enabled and, when its settings can be
 * read, its confidence level, as one settings event. getMetrics finds the tool by short name among
 * the tools used by a newly created global inspection context. A missing tool reports enabled as
 * false and leaves the level out.
 */
package org.jetbrains.plugins.ruby.statistic

import com.intellij.codeInspection.ex.InspectionManagerEx
import com.intellij.codeInspection.ex.Tools
import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.ruby.brakeman.BrakemanInspection
import org.jetbrains.plugins.ruby.brakeman.Confidence

class RubyBrakemanProjectCollector : ProjectUsagesCollector() {
  private val GROUP = EventLogGroup("ruby.brakeman.project", 1)

  private val INSPECTION_ENABLED_FIELD = EventFields.Boolean("inspection_enabled")
  /**
   * Levels are logged as each Confidence's display name rather than the enum constant name.
   */
  private val LEVEL_FIELD = EventFields.Enum("level", Confidence::class.java) { level -> levelDisplayName(level) }
  private val SETTINGS = GROUP.registerVarargEvent("settings", INSPECTION_ENABLED_FIELD, LEVEL_FIELD)

  override fun getGroup(): EventLogGroup = GROUP

  override fun getMetrics(project: Project): Set<MetricEvent> {
    val tool = getInspectionTool(project)
    val isEnabled = tool?.isEnabled ?: false
    val level = tool?.let { BrakemanInspection.from(it)?.level }

    // listOfNotNull drops the level pair when it is null, so the event then carries only the
    // enabled flag.
    return setOf(SETTINGS.metric(listOfNotNull(
      INSPECTION_ENABLED_FIELD.with(isEnabled),
      level?.let { LEVEL_FIELD.with(it) }
    )))
  }

  private fun getInspectionTool(project: Project) =
    (InspectionManagerEx.getInstance(project) as InspectionManagerEx)
      .createNewGlobalContext()
      .usedTools
      .firstOrNull { tool: Tools -> tool.shortName == BrakemanInspection.shortName }

  private fun levelDisplayName(level: Confidence): String = level.displayName

}
