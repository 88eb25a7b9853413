/*
 * A suspendable function object that converts a batch of new usages through the given view,
 * producing a map from each usage to its converted form.
 */
package com.jetbrains.rdserver.findUsages

import com.intellij.usages.Usage
import com.jetbrains.rd.ide.model.RdUsageBase
import kotlinx.coroutines.CoroutineScope

internal class RdUsageViewAddUsagesRdUsagesClosure(
    private val newUsages: Collection<Usage>,
    private val view: RdUsageView
) : suspend (CoroutineScope) -> Map<Usage, RdUsageBase> {
    override suspend fun invoke(scope: CoroutineScope): Map<Usage, RdUsageBase> {
        // associateWith keeps the collection's iteration order, and a usage that appears twice
        // yields a single entry.
        return newUsages.associateWith { view.convertUsage(it) }
    }
}
