/*
 * Holds one DelayProvider delay in an AtomicReference so threads can read and replace it; it
 * starts at zero.
 */
package com.intellij.platform.split.connection.flow

import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration

public class DelayState : DelayProvider {
  private val delay: AtomicReference<Duration> = AtomicReference(Duration.ZERO)

  override fun getDelay(): Duration = delay.get()

  override fun setDelay(delay: Duration) {
    this.delay.set(delay)
  }
}
