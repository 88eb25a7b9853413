package com.jetbrains.rdserver.connection

import com.jetbrains.rd.util.lifetime.Lifetime
import java.time.Instant
import java.time.temporal.ChronoUnit

class IdleTimer (lifetime: Lifetime) {

  private var lastActivityTime: Instant? = null

  init {
    lifetime.onTermination { recordActivity() }
  }

  // True until the lifetime ends, and for less than five minutes afterwards.
  fun isIdle(): Boolean {
    val earlierTime = lastActivityTime ?: return true
    val diffInMin = ChronoUnit.MINUTES.between(earlierTime, Instant.now())
    return diffInMin < 5
  }

  private fun recordActivity() {
    lastActivityTime = Instant.now()
  }
}
