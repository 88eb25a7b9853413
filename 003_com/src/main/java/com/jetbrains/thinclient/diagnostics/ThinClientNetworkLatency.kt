package com.jetbrains.thinclient.diagnostics

/**
 * The network latency the client shows: none yet, a measured value, a value gone stale because the gateway stopped
 * reporting, or no connection to the host at all.
 */
sealed class ThinClientNetworkLatency {
  object NotInitialized : ThinClientNetworkLatency()

  data class Connected(val latency: Int) : ThinClientNetworkLatency()

  /**
   * Keeps the last measured latency so it can still be shown while it is stale.
   */
  data class NoValueFromGateway(val lastLatency: Int) : ThinClientNetworkLatency()

  object NoConnectionToHost : ThinClientNetworkLatency()
}
