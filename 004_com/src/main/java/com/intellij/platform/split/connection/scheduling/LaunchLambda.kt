/*
 * Starts one coroutine on the connection dispatcher that runs a periodic task for the owner with
 * the given timeout and interval.
 */
package com.intellij.platform.split.connection.scheduling

import com.intellij.platform.split.connection.core.dispatch.ConnectionDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class LaunchLambda(
    private val owner: ScheduledTaskRunner,
    private val timeoutNanos: Long,
    private val intervalNanos: Long,
) {
    /**
     * Returns the Job right after launching, so callers can cancel or join it to stop or await the
     * task.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope): Job =
        coroutineScope.launch(ConnectionDispatchers.dispatcher()) {
            PeriodicTaskLambda(owner, timeoutNanos, intervalNanos).invoke(this)
        }
}
