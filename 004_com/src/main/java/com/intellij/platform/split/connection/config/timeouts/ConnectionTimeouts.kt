/*
 * Keeps the idle timeout, ping interval and transport termination delay as shared DurationSetting
 * instances, with defaults of 30 s, 1 s and 5 s. Each getter hands out the live setting, and each
 * apply method calls set on it.
 */
package com.intellij.platform.split.connection.config.timeouts

import com.intellij.platform.split.connection.core.config.settings.DurationSetting
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** The timeouts the control-centre tab can change while connected: idle timeout, ping interval, transport termination delay. */
object ConnectionTimeouts {
  private val idleTimeout = DurationSetting("idleTimeout", 30.seconds)
  private val pingsInterval = DurationSetting("pingsInterval", 1.seconds)
  private val terminationDelay = DurationSetting("transportTerminationDelay", 5.seconds)

  fun idleTimeoutSetting(): DurationSetting = idleTimeout

  fun pingsIntervalSetting(): DurationSetting = pingsInterval

  fun terminationDelaySetting(): DurationSetting = terminationDelay

  /**
   * A value set with set takes priority in DurationSetting.get. Applying 10 s therefore yields 10
   * s even if split.connection.idleTimeout is defined, until reset clears it.
   */
  fun applyIdleTimeout(value: Duration) = idleTimeout.set(value)

  fun applyPingsInterval(value: Duration) = pingsInterval.set(value)

  fun applyTerminationDelay(value: Duration) = terminationDelay.set(value)
}
