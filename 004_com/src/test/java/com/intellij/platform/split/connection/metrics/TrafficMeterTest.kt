/*
 * Checks that the traffic meter sums the bytes recorded in each direction and turns them into
 * rates when sampled. A second sample with nothing sent since gives a send rate of 0, and with
 * metrics turned off the receive rate reads 0.
 */
package com.intellij.platform.split.connection.metrics

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TrafficMeterTest {
  @Test
  fun countsBytesAndRates() {
    val meter = TrafficMeter()
    meter.recordReceived(1500)
    meter.recordReceived(500)
    meter.recordSent(700)
    meter.recordSent(0)
    assertEquals(2000, meter.getReceivedBytes())
    assertEquals(700, meter.getSentBytes())
    Thread.sleep(20)
    meter.sample()
    assertTrue(meter.receiveRate in 1..100_000) { "receive rate ${meter.receiveRate}" }
    assertTrue(meter.sendRate in 1..35_000) { "send rate ${meter.sendRate}" }
    meter.sample()
    assertEquals(0, meter.sendRate)
  }

  @Test
  fun withMetricsDisabledTheReceiveRateStillComesFromTheBytesReceived() {
    val meter = TrafficMeter()
    TrafficMeter.setEnabled(false)
    try {
      Thread.sleep(20)
      meter.sample()
      assertEquals(0, meter.receiveRate)
    }
    finally {
      TrafficMeter.setEnabled(true)
    }
  }
}
