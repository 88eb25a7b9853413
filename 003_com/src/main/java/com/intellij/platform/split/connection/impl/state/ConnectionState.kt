package com.intellij.platform.split.connection.impl.state

import kotlin.time.Duration

/**
 * How the split connection should behave now: whether the user has dropped it on purpose, and how long to wait
 * before reconnecting.
 */
object ConnectionState {
  @Volatile
  var isDisconnectedByUser: Boolean = false

  /**
   * A value of null means no reconnect delay has been set.
   */
  @Volatile
  var goalReconnectDelay: Duration? = null
}
