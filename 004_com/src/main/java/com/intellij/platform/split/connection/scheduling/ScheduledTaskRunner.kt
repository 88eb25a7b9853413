package com.intellij.platform.split.connection.scheduling

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.nanoseconds

/** Runs a task again and again at a fixed period. */
class ScheduledTaskRunner(private val task: suspend () -> Unit) {
  companion object {
    /** Waits [delayNanos], then runs the owner's task every [periodNanos] until the coroutine is cancelled. */
    suspend fun schedule(owner: ScheduledTaskRunner, delayNanos: Long, periodNanos: Long) {
      delay(delayNanos.nanoseconds)
      // Cancellation also ends the loop inside delay, which throws CancellationException.
      while (currentCoroutineContext().isActive) {
        owner.task()
        // The period counts from the end of each run: a 30 ms task with a 100 ms period repeats
        // every 130 ms.
        delay(periodNanos.nanoseconds)
      }
    }
  }
}

/** Runs the owner's task every [intervalNanos] for at most [timeoutNanos]. */
internal class PeriodicTaskLambda(
  private val owner: ScheduledTaskRunner,
  private val timeoutNanos: Long,
  private val intervalNanos: Long,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    // No initial delay, so the first run starts at once; the timeout cancels the loop and returns
    // null, not an exception.
    withTimeoutOrNull(timeoutNanos.nanoseconds) { ScheduledTaskRunner.schedule(owner, 0, intervalNanos) }
  }
}
