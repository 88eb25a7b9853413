/*
 * Waits for the ping call to finish, stops the updater coroutine, then stores the tracker's
 * elapsed milliseconds since startNanos in pingProperty as the final ping value.
 */
package com.jetbrains.thinclient.diagnostics

import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.threading.SynchronousScheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.cancelAndJoin

internal class ProtocolPingTrackerDoPingPingCallClosure3x1(
  private val call: RdCall<Unit, Unit>,
  private val updater: Deferred<Unit>,
  private val pingProperty: IProperty<Int>,
  private val tracker: ProtocolPingTracker,
  private val startNanos: Long,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    call.startSuspending(Unit, SynchronousScheduler)
    // Joining the updater before the set below means none of its writes can land after the final
    // value and overwrite it.
    updater.cancelAndJoin()
    pingProperty.set(tracker.elapsedMillis(startNanos).toInt())
  }
}
