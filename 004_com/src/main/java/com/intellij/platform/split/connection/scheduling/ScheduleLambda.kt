/*
 * Each invocation forwards the stored owner, initial delay and period, in nanoseconds, to
 * ScheduledTaskRunner.schedule.
 */
package com.intellij.platform.split.connection.scheduling

import kotlinx.coroutines.CoroutineScope

internal class ScheduleLambda(
    private val owner: ScheduledTaskRunner,
    private val delayNanos: Long,
    private val periodNanos: Long,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        ScheduledTaskRunner.schedule(owner, delayNanos, periodNanos)
    }
}
