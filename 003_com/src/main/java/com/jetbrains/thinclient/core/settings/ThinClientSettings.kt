package com.jetbrains.thinclient.core.settings

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * The thin client's timing settings: how often it pings its backend, how often the shown ping is raised while a
 * ping is pending, and how long a reported network latency stays current.
 */
class ThinClientSettings {
  class Settings {
    /**
     * Volatile, so a change made on one thread is seen by readers on other threads without
     * locking.
     */
    @Volatile var pingInterval: Duration = 1.seconds
    @Volatile var wholeIdePingInterval: Duration = 500.milliseconds
    @Volatile var networkLatencyStaleTime: Duration = 10.seconds
  }

  /** One setting, read when asked. */
  class Setting<T>(private val read: () -> T) {
    /**
     * Reads the current value on every call, so a Setting follows later changes.
     */
    fun get(): T = read()
  }

  val settings = Settings()

  fun networkLatencyStaleTime(): Setting<Duration> = Setting { settings.networkLatencyStaleTime }

  companion object {
    val instance = ThinClientSettings()

    /**
     * Reads the shared instance's settings, never those of any other ThinClientSettings object.
     */
    fun pingIntervalSetting(): Setting<Duration> = Setting { instance.settings.pingInterval }
  }
}
