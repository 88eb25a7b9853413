package com.intellij.platform.split.connection.flow

import kotlin.time.Duration

/** Holds the delay added to traffic passing through a connection. */
interface DelayProvider {
  fun getDelay(): Duration

  fun setDelay(delay: Duration)
}
