package com.jetbrains.thinclient.diagnostics

import com.intellij.openapi.rd.util.launchBackground
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.thinclient.core.settings.ThinClientSettings
import kotlinx.coroutines.delay

/**
 * Tracks network latency status on the client.
 */
internal class NetworkLatencyTracker(connectionLifetime: Lifetime) {
  private val staleStatusCheckLifetimes = SequentialLifetimes(connectionLifetime)

  private val _networkLatency = Property<ThinClientNetworkLatency>(ThinClientNetworkLatency.NotInitialized)

  val networkLatency: IPropertyView<ThinClientNetworkLatency>
    get() = _networkLatency

  fun reportNetworkLatency(latency: Int) {
    val staleLifetime = staleStatusCheckLifetimes.next()
    if (ThinClientConnectionState.isConnected() && latency >= 0) {
      _networkLatency.value = ThinClientNetworkLatency.Connected(latency)

      // If gateway fails to report latency (via [reportNetworkLatency]) for the configured stale time,
      // the value is marked as stale; a new report cancels this check via the next sequential lifetime.
      staleLifetime.launchBackground {
        if (ThinClientConnectionState.isConnected()) {
          delay(ThinClientSettings.instance.networkLatencyStaleTime().get())
          _networkLatency.value = ThinClientNetworkLatency.NoValueFromGateway(latency)
        }
      }
    }
    else {
      _networkLatency.value = ThinClientNetworkLatency.NoConnectionToHost
    }
  }
}
