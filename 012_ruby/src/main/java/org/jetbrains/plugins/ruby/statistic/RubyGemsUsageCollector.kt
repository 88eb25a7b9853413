/*
 * Reports, per module, one configured.gem event for each gem found by the project gem search. Each
 * event carries the gem's name, checked by RubyGemsValidationRule, its version, and how the module
 * depends on it. The dependence comes from the first module requirement that the gem satisfies.
 */
package org.jetbrains.plugins.ruby.statistic

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.openapi.module.Module
import org.jetbrains.plugins.ruby.gem.GemDependency
import org.jetbrains.plugins.ruby.gem.module.ModuleGemInfrastructure
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService

class RubyGemsUsageCollector : ModuleUsagesCollector() {
  companion object {
    private val GROUP = EventLogGroup("ruby.gems.names", 13)
    private val CONFIGURED_GEM = GROUP.registerEvent(
      "configured.gem",
      EventFields.StringValidatedByCustomRule("name", RubyGemsValidationRule::class.java),
      EventFields.Version,
      EventFields.String("dependence", listOf("explicit", "optional", "implicit"))
    )
  }

  override fun getMetrics(module: Module): Set<MetricEvent> {
    val dependencies = ModuleGemInfrastructure.getInstance(module).requirements
    val installedGems = RubyProjectGemSearchService.getAllGems(module)
    // No gems gives an empty set and one gem gives a single-element set. More gems go into a
    // HashSet sized to the gem count, so identical events collapse into one.
    return when (installedGems.size) {
      0 -> emptySet()
      1 -> {
        val gemInfo = installedGems.first()
        val dependency = dependencies.firstOrNull { dep -> dep.isSatisfied(gemInfo) }
        setOf(CONFIGURED_GEM.metric(gemInfo.name, gemInfo.version, getDependenceData(dependency)))
      }
      else -> installedGems.mapTo(HashSet(installedGems.size), { gemInfo ->
        val dependency = dependencies.firstOrNull { dep -> dep.isSatisfied(gemInfo) }
        CONFIGURED_GEM.metric(gemInfo.name, gemInfo.version, getDependenceData(dependency))
      })
    }
  }

  override fun getGroup(): EventLogGroup = GROUP

  /**
   * No matching requirement means implicit, a requirement whose doRequire is true means explicit,
   * and any other requirement is optional.
   */
  private fun getDependenceData(dependency: GemDependency?): String = when {
    dependency == null -> "implicit"
    dependency.doRequire() -> "explicit"
    else -> "optional"
  }
}
