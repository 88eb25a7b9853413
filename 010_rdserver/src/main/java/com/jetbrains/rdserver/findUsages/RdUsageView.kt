/*
 * Converts newly found usages to their remote form on the given scope. Each batch is added to the
 * local map and appended to the client's list, skipping invalid usages and ones already recorded.
 */
package com.jetbrains.rdserver.findUsages

import com.intellij.usages.Usage
import com.jetbrains.rd.ide.model.RdUsage
import com.jetbrains.rd.ide.model.RdUsageBase
import com.jetbrains.rd.ide.model.UsageSessionModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/** The usages a find-usages run found, shown to a remote client in its usage session model as they come. */
internal class RdUsageView(val usageSession: UsageSessionModel, private val scope: CoroutineScope) {
  val usages: MutableMap<Usage, RdUsageBase> = ConcurrentHashMap()

  /**
   * Only the usage's plain presentation text reaches the client.
   */
  fun convertUsage(usage: Usage): RdUsageBase = RdUsage(usage.presentation.plainText)

  /**
   * Returns the launched job, so callers can join it to know the batch was added.
   */
  fun addUsages(newUsages: Collection<Usage>): Job = scope.launch {
    val converted = RdUsageViewAddUsagesRdUsagesClosure(newUsages.filter { it.isValid && it !in usages }, this@RdUsageView)(this)
    usages.putAll(converted)
    usageSession.usages.items.addAll(converted.values)
  }

  fun clear(): Job = scope.launch { RdUsageViewClearClosure(this@RdUsageView)(this) }
}
