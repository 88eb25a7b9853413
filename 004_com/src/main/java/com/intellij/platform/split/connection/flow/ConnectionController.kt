package com.intellij.platform.split.connection.flow

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import kotlinx.coroutines.channels.Channel
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/** A message held back by [delayMillis] before it reaches its [Connection]. */
class DelayedMessage(val delayMillis: Long, val message: Any?)

/** Holds back messages before they reach a connection, and runs its start action after a delay. */
class ConnectionController(val lifetime: Lifetime, val duration: Duration, private val startAction: suspend () -> Unit) {
  /**
   * Unlimited capacity: sending never suspends, and the queue has no bound.
   */
  val channel: Channel<DelayedMessage> = Channel(Channel.UNLIMITED)

  suspend fun delay(delayMillis: Long) = kotlinx.coroutines.delay(delayMillis)

  /** Runs the start action after [duration], unless [lifetime] has ended by then. */
  suspend fun startAfterDelay(lifetime: Lifetime, duration: Duration) {
    kotlinx.coroutines.delay(duration)
    // Checked after the wait, so a lifetime ended during the delay skips the action.
    if (lifetime.isAlive) startAction()
  }

  /**
   * Uses the controller's own lifetime; e.g. 1500 waits 1.5 s.
   */
  suspend fun scheduleTask(delayMillis: Long) = startAfterDelay(lifetime, delayMillis.milliseconds)
}

/** The worker a [ConnectionLauncher] starts beside its forwarders. */
internal class ConnectionWorker(val owner: ConnectionController)
