package com.jetbrains.thinclient.connection

import com.intellij.openapi.diagnostic.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/** Runs beside a reconnection until it ends: tells the log, every ten seconds, that [state]'s address is still being reached. */
internal class ConnectionWatcher(private val state: ConnectionState, private val reconnection: CoroutineScope) {
  /**
   * Never returns normally. It ends only by cancellation, so run it in a job that is cancelled
   * when the reconnection ends.
   */
  suspend fun run(): Nothing {
    var waited = 0
    while (true) {
      delay(10.seconds)
      // Counts whole delays, so the log reads 10s, 20s, 30s and ignores scheduling drift.
      waited += 10
      LOG.info("still reconnecting to ${state.uri()} after ${waited}s")
    }
  }

  companion object {
    private val LOG = Logger.getInstance(ConnectionWatcher::class.java)
  }
}
