package org.jetbrains.plugins.ruby.statistic

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.openapi.module.Module
import com.intellij.openapi.util.text.StringUtil
import org.jetbrains.plugins.ruby.ruby.RModuleUtil
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner
import org.jetbrains.plugins.ruby.ruby.sdk.RbConfig
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler

internal class RubySdkUsageCollector : ModuleUsagesCollector() {

  override fun getGroup(): EventLogGroup = GROUP

  override fun getMetrics(module: Module): Set<MetricEvent> {
    val sdk = RModuleUtil.getInstance().findRubySdkForModule(module) ?: return emptySet()

    val rbConfig = RbConfig.notNullFrom(sdk)

    // An SDK with empty RbConfig produces no event at all.
    if (rbConfig.isEmpty()) {
      return emptySet()
    }

    val remoteCredentialsType = computeRemoteCredentialsType(sdk)

    val sdkEventPairs = mutableListOf<EventPair<*>>(
      EventFields.Version.with(computeVersionString(rbConfig)),
      RUBY_TYPE.with(StringUtil.notNullize(rbConfig.normalizeInstallName, "Missing")),
      HOST_OS.with(computeHostOs(rbConfig)),
      VERSION_MANAGER.with(RubyVersionManagerHandler.notNullFrom(sdk)::class.java),
      REMOTE_TYPE.with(remoteCredentialsType?.let { it::class.java }),
      IS_LOCALHOST.with(computeIsLocalhost(sdk))
    )

    if (remoteCredentialsType != null) {
      val runner = RubyRunner.notNullFrom(sdk)
      val remoteMemoryInfo = getMemoryInfo(module.project, runner)
      // KiB to GiB
      remoteMemoryInfo.availableInKiB?.let { sdkEventPairs.add(REMOTE_AVAILABLE_RAM.with(it / 1024 / 1024)) }
      remoteMemoryInfo.totalInKiB?.let { sdkEventPairs.add(REMOTE_TOTAL_RAM.with(it / 1024 / 1024)) }
      // Core count is added only when it can be determined.
      getCPUCoreCount(module.project, runner)?.let { sdkEventPairs.add(REMOTE_CPU_COUNT.with(it)) }
    }

    return setOf(RUBY_SDK.metric(sdkEventPairs))
  }
}
