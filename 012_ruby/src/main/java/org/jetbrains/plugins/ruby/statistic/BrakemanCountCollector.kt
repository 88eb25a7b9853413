/*
 * Reports Brakeman statistics: how many returned warnings fall into each confidence level, and the
 * exit code when execution fails. Both events share one counter group, which getGroup returns.
 */
package org.jetbrains.plugins.ruby.statistic

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import org.jetbrains.plugins.ruby.brakeman.Confidence
import org.jetbrains.plugins.ruby.brakeman.Warning

object BrakemanCountCollector : CounterUsagesCollector()  {

  fun logReturnedWarnings(warnings: List<*>) {
    val castedWarnings = warnings.filterIsInstance<Warning>()
    // Items that are not Warnings are dropped. Every Confidence value gets a count, including
    // zero, so the lookups below always find an entry.
    val warningCounts = Confidence.values().associate { it to castedWarnings.count { warning -> warning.confidence == it }  }
    WARNINGS_RETURNED.log(warningCounts[Confidence.HIGH]!!, warningCounts[Confidence.MEDIUM]!!, warningCounts[Confidence.WEAK]!!)
  }

  private val GROUP = EventLogGroup("ruby.brakeman.count", 1)
  /**
   * WEAK counts go into the low-confidence field, and rounded ints coarsen each count before it is
   * logged.
   */
  private val WARNINGS_RETURNED =
    GROUP.registerEvent("report",
                        EventFields.RoundedInt("high_confidence_warnings_count"),
                        EventFields.RoundedInt("medium_confidence_warnings_count"),
                        EventFields.RoundedInt("low_confidence_warnings_count"))

  private val EXECUTION_FAILED = GROUP.registerEvent("execution.failed",
                                     EventFields.Int("exit_code"))

  fun logFailedExecution(exitCode: Int) {
    EXECUTION_FAILED.log(exitCode)
  }
  override fun getGroup() = GROUP
}
