/*
 * Repeatedly blocks the EDT for the given duration, then pauses one second, until the coroutine is
 * cancelled; a null duration returns at once.
 */
package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.openapi.application.EDT
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit

internal class ConnectionWidgetDelayableUiProcessorLaunchUiDelaysProcessorInternalClosure2x1 : suspend (Duration?) -> Unit {
  override suspend fun invoke(uiDelay: Duration?) {
    if (uiDelay == null) return
    // Sleep steps are capped at 100 ms: 250 ms gives 100 ms steps, 40 ms one 40 ms step.
    val sleepDelay = if (uiDelay.toLong(DurationUnit.MILLISECONDS) < 100L) uiDelay.toLong(DurationUnit.MILLISECONDS) else 100L

    while (true) {
      coroutineScope {
        val innerScope = this
        // Keeps the EDT busy for uiDelay, sleeping in short steps and checking for cancellation in between
        withContext(Dispatchers.EDT) {
          val nanoTimeToWaitFromNow = System.nanoTime()
          while (System.nanoTime() < nanoTimeToWaitFromNow + uiDelay.inWholeNanoseconds) {
            // Thread.sleep ignores coroutine cancellation, so cancellation is checked between
            // steps.
            innerScope.ensureActive()
            Thread.sleep(sleepDelay)
          }
        }
      }

      // Leaves the EDT free between blocked spells.
      delay(1.seconds)
    }
  }
}
