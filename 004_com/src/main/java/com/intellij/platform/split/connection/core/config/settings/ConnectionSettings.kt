/*
 * Resolves each connection duration in this order: a value set at run time, then the system
 * property split.connection.<name> read as milliseconds, then the built-in default.
 * ConnectionSettings exposes five of these as shared instances, so a set made through any getter's
 * result is seen by every reader.
 */
package com.intellij.platform.split.connection.core.config.settings

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/** A duration the connection layer reads; a system property `split.connection.<name>` (milliseconds) overrides the default. */
class DurationSetting(val name: String, private val default: Duration) {
  /**
   * Volatile, so a value set on one thread is seen by readers on other threads.
   */
  @Volatile
  private var value: Duration? = null

  /**
   * The property is read again on every call. For example, with
   * split.connection.connectTimeout=5000 and nothing set, the result is 5 s. A non-numeric
   * property falls through to the default.
   */
  fun get(): Duration = value ?: System.getProperty("split.connection.$name")?.toLongOrNull()?.milliseconds ?: default

  fun set(newValue: Duration) {
    value = newValue
  }

  /**
   * Compares the resolved value, so a set value or property equal to the default still counts as
   * default.
   */
  fun isDefault(): Boolean = get() == default

  /**
   * After this, get falls back to the property or the default.
   */
  fun reset() {
    value = null
  }
}

/** The timeouts and delays of the connection layer. */
object ConnectionSettings {
  private val delay = DurationSetting("delay", Duration.ZERO)
  private val terminationTimeout = DurationSetting("terminationTimeout", 5.seconds)
  private val connectTimeout = DurationSetting("connectTimeout", 30.seconds)
  private val handshakeTimeout = DurationSetting("handshakeTimeout", 20.seconds)
  private val retryDelay = DurationSetting("retryDelay", 1.seconds)

  fun delaySetting(): DurationSetting = delay

  fun terminationTimeout(): DurationSetting = terminationTimeout

  fun connectTimeout(): DurationSetting = connectTimeout

  fun handshakeTimeout(): DurationSetting = handshakeTimeout

  fun retryDelaySetting(): DurationSetting = retryDelay
}
