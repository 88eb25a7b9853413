/*
 * Describes one forwarded port: this side's number, the other side's number, labels, configuration
 * and presentation, plus a validity flag that its owner clears. Instances come only from create,
 * which works out the other side's number from the kind of configuration.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpForwardingConfigurationImpl
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpReversedForwardingConfigurationImpl

/** A port the manager keeps; valid until it is removed. */
class ForwardedPortImpl private constructor(
  override val targetPortNumber: Int,
  override val counterpartPortNumber: Int?,
  override val labels: Set<String>,
  override val configuration: PortConfiguration,
  override val presentation: PortPresentation,
) : ForwardedPort {
  companion object {
    /** The other side's port is the one a per-client configuration prefers; a global forwarding keeps the number. */
    fun create(portNumber: Int, labels: Set<String>, configuration: PortConfiguration, presentation: PortPresentation): ForwardedPortImpl {
      // Both per-client classes extend TcpForwarding, so they must be matched before it. Otherwise
      // they would fall into the TcpForwarding branch and keep the port number. For port 8080:
      // per-client with preferred 8081 gives 8080 -> 8081, plain TcpForwarding gives 8080 -> 8080,
      // and any other configuration gives a null counterpart.
      val counterpart = when (configuration) {
        is PerClientTcpForwardingConfigurationImpl -> configuration.attributes.preferredPortNumber
        is PerClientTcpReversedForwardingConfigurationImpl -> configuration.attributes.preferredPortNumber
        is PortConfiguration.TcpForwarding -> portNumber
        else -> null
      }
      // toSet builds a new set, so later changes to a mutable set the caller passed in do not show
      // through labels.
      return ForwardedPortImpl(portNumber, counterpart, labels.toSet(), configuration, presentation)
    }
  }

  /**
   * Volatile, so that readers of isValid on other threads see the flag once it is cleared.
   */
  @Volatile
  private var valid: Boolean = true

  override val isValid: Boolean
    get() = valid

  fun setValid(valid: Boolean) {
    this.valid = valid
  }

  override fun toString(): String = "ForwardedPort($targetPortNumber -> $counterpartPortNumber, ${configuration::class.java.simpleName}, $labels)"
}
