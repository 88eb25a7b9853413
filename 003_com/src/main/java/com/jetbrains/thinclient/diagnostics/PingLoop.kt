/*
 * Repeats a ping cycle while both the lifetime and the coroutine stay alive: each round obtains a
 * ping id, starts an updater and a call runner that share that id, waits for the call runner, then
 * sleeps for the configured interval.
 */
package com.jetbrains.thinclient.diagnostics

import com.jetbrains.codeWithMe.model.ReflectionBridge
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.thinclient.core.settings.ThinClientSettings
import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.pingLoop(
  lifetime: Lifetime,
  tracker: ProtocolPingTracker,
  pingProperty: IProperty<Int>,
  call: RdCall<Unit, Unit>,
) {
  while (lifetime.isAlive && isActive) {
    // The value is obtained through a reflectively resolved static method
    val arguments = ReflectionBridge.noArgs()
    val method = ReflectionBridge.method(-545555197853781431L, 61678384314672L)
    val initializedPingId = try {
      // Unwrapping InvocationTargetException rethrows the exception raised inside the invoked
      // method instead of the reflection wrapper.
      method.invoke(null, *arguments) as Long
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    val updater = async(start = CoroutineStart.LAZY) {
      pingUpdater(lifetime, tracker, initializedPingId, pingProperty)
    }
    val pingCall = async(start = CoroutineStart.LAZY) {
      pingCallRunner(call, updater, pingProperty, tracker, initializedPingId)
    }
    pingCall.start()
    updater.start()
    // Only the call runner is awaited; the updater may still be running when the delay starts.
    pingCall.join()
    delay(ThinClientSettings.pingIntervalSetting().get())
  }
}
