/*
 * Loops until the lifetime ends or the coroutine is cancelled, waking once per configured interval
 * to compare the elapsed milliseconds with pingProperty.
 */
package com.jetbrains.thinclient.diagnostics

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.thinclient.core.settings.ThinClientSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class ProtocolPingTrackerDoPingUpdaterClosure3x1(
  private val lifetime: Lifetime,
  private val tracker: ProtocolPingTracker,
  private val startNanos: Long,
  private val pingProperty: IProperty<Int>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // While the ping is pending, periodically raise the shown value to the time elapsed so far
    while (lifetime.isAlive && scope.isActive) {
      // The delay comes before the first read, so nothing is written during the first interval.
      // The interval is read again on each pass, so a settings change applies on the next wait.
      delay(ThinClientSettings.instance.settings.wholeIdePingInterval)

      val current = tracker.elapsedMillis(startNanos).toInt()
      // Raising only, never lowering: if pingProperty still holds 300 from an earlier ping and 120
      // ms have passed, 300 stays shown.
      if (current > pingProperty.value) pingProperty.set(current)
    }
  }
}
