/*
 * Counter usages collector whose event log group is the GROUP value that getGroup returns.
 */
package org.jetbrains.plugins.ruby.statistic

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector

class DebugGemInstallationCollector: CounterUsagesCollector() {
  override fun getGroup(): EventLogGroup {
    return GROUP
  }
}
