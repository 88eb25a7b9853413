package com.intellij.platform.split.connection.network.turn.data

import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicReference

enum class ChannelState { BINDING, ACTIVE }

/** A TURN channel to one peer; a bound channel lasts [LIFETIME_MILLIS] from its last bind. */
class ChannelInfo(val number: Char, val peer: InetSocketAddress) {
  /**
   * Every channel starts as BINDING.
   */
  val state: AtomicReference<ChannelState> = AtomicReference(ChannelState.BINDING)

  @Volatile
  var expiresAtMillis: Long = 0
    private set

  fun updateChannelLifetimeFromNow() {
    // Each bind pushes the end 10 minutes past now, to now + 600000 ms.
    expiresAtMillis = System.currentTimeMillis() + LIFETIME_MILLIS
  }

  companion object {
    const val LIFETIME_MILLIS: Long = 10 * 60 * 1000
  }
}
