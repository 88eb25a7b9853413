/*
 * Defines what the tab keeps across sessions. Each duration is stored as a separate number and
 * unit, so the unit chosen in the tab survives a restart. The default durations match those in
 * ConnectionTimeouts (30 s, 1 s, 5 s), and both ping delays default to zero.
 */
package com.intellij.platform.split.connection.controlCenterTab.state

import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.StoredProperty
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/** A stored duration: a number and its unit. */
class ConnectionConfigDurationStateProperty(override val name: String, private val defaultValue: Long, private val defaultUnit: DurationUnit) :
  StoredProperty<Any> {
  var value: Long = defaultValue
  var unit: DurationUnit = defaultUnit

  /**
   * Number and unit are compared separately. For pingsInterval, 1000 milliseconds equals the
   * default duration of 1 second but does not count as default.
   */
  override fun isEqualToDefault(): Boolean = value == defaultValue && unit == defaultUnit

  /**
   * For example, value 30 with unit SECONDS gives a 30-second duration.
   */
  fun toKotlinDuration(): Duration = value.toDuration(unit)
}

/** What the control-centre tab keeps between sessions: the delays and timeouts set, and which panels are open. */
class ConnectionConfigurationWidgetState : BaseState() {
  val delayPingDirect = stored(ConnectionConfigDurationStateProperty("delayPingDirect", 0, DurationUnit.MILLISECONDS))
  val delayPingUi = stored(ConnectionConfigDurationStateProperty("delayPingUi", 0, DurationUnit.MILLISECONDS))
  val connectionIdleTimeout = stored(ConnectionConfigDurationStateProperty("connectionIdleTimeout", 30, DurationUnit.SECONDS))
  val pingsInterval = stored(ConnectionConfigDurationStateProperty("pingsInterval", 1, DurationUnit.SECONDS))
  val transportLifetimeTerminationDelay = stored(ConnectionConfigDurationStateProperty("transportLifetimeTerminationDelay", 5, DurationUnit.SECONDS))
  /**
   * The ping and connection-state panels start expanded, and the configuration panel starts
   * collapsed.
   */
  var pingPanelExpanded: Boolean by property(true)
  var connectionStatePanelExpanded: Boolean by property(true)
  var connectionConfigPanelExpanded: Boolean by property(false)
}
