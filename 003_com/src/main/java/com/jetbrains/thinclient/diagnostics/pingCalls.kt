package com.jetbrains.thinclient.diagnostics

import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/** While a ping is pending, raises the shown ping to the time waited so far. */
internal suspend fun CoroutineScope.pingUpdater(lifetime: Lifetime, tracker: ProtocolPingTracker, startNanos: Long, pingProperty: IProperty<Int>) =
  ProtocolPingTrackerDoPingUpdaterClosure3x1(lifetime, tracker, startNanos, pingProperty)(this)

/** Makes the ping call, stops the updater, and shows the round trip. */
internal suspend fun CoroutineScope.pingCallRunner(
  call: RdCall<Unit, Unit>,
  updater: Deferred<Unit>,
  pingProperty: IProperty<Int>,
  tracker: ProtocolPingTracker,
  startNanos: Long,
) = ProtocolPingTrackerDoPingPingCallClosure3x1(call, updater, pingProperty, tracker, startNanos)(this)
