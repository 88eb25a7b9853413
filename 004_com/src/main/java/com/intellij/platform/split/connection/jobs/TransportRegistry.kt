package com.intellij.platform.split.connection.jobs

import com.intellij.platform.split.connection.TransportType
import com.jetbrains.rd.util.lifetime.Lifetime

/** The endpoints a connection may go through; [connect] tries them all and keeps the first that connects. */
interface TransportRegistry {
  fun getCreators(): List<TransportEndpoint>

  fun addCreator(creator: TransportEndpoint)

  fun addCreators(creators: List<TransportEndpoint>)

  fun getCreatorsByType(transportType: TransportType): List<TransportEndpoint>

  /**
   * The return type allows null, for when no endpoint yields a result.
   */
  suspend fun connect(lifetime: Lifetime): ConnectResult?
}
