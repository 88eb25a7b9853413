package com.jetbrains.thinclient.lux

import com.intellij.platform.split.connection.m.m.Z
import com.intellij.platform.split.connection.metrics.TrafficMeter
import com.jetbrains.rd.framework.RdId
import java.util.concurrent.ConcurrentHashMap

/** The traffic statistics of the remote-UI wire, gathered as [mode] says: one meter per protocol entity. */
class WireStatistics(private val mode: Z) {
  private val meters = ConcurrentHashMap<RdId, TrafficMeter>()

  fun mode(): Z = mode

  /**
   * One meter per id, made on first use; computeIfAbsent gives concurrent callers for one id the
   * same meter.
   */
  fun entityMeter(id: RdId): TrafficMeter = meters.computeIfAbsent(id) { TrafficMeter() }
}

/** The frontend's remote-UI service: the wire statistics, while they are gathered. */
class LuxClientService {
  @Volatile
  var wireStats: WireStatistics? = null

  companion object {
    val instance: LuxClientService = LuxClientService()
  }
}
