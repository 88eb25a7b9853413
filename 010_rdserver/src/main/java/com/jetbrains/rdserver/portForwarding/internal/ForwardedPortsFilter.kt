/*
 * Selects forwarded ports from a list by direction and by port number, using the configuration
 * predicates from the platform module. A port counts as direct when its configuration is global or
 * per-client direct, and as reversed only when it is per-client reversed. The functions keyed by
 * direction dispatch to private filters, while the backend and frontend variants join a direct
 * filter with a reversed one that checks the opposite port field. Each call returns a new list
 * from filter, and empty input gives empty output.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientDirectForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort

internal object ForwardedPortsFilter {
  private val logger = Logger.getInstance(ForwardedPortsFilter::class.java)

  fun List<ForwardedPort>.filterPortsByDirection(direction: PortDirectionType) =
    when (direction) {
      // The when is an expression, so every PortDirectionType value must have a branch here.
      PortDirectionType.DIRECT -> filterDirectForwardedPorts()
      PortDirectionType.REVERSED -> filterReverseForwardedPorts()
    }

  fun List<ForwardedPort>.filterDirectForwardedPorts(): List<ForwardedPort> {
    return filter {
      // Global ports are grouped with direct ones, so they never show up in reversed results.
      it.configuration.isGlobalForwardedPort() || it.configuration.isPerClientDirectForwardedPort()
    }
  }

  fun List<ForwardedPort>.filterReverseForwardedPorts(): List<ForwardedPort> {
    return filter {
      it.configuration.isPerClientReversedForwardedPort()
    }
  }

  fun List<ForwardedPort>.filterForwardedPortsByTargetPortNumber(
    portDirectionType: PortDirectionType,
    targetPortNumber: Int,
  ) = when (portDirectionType) {
    PortDirectionType.DIRECT -> filterDirectPortsByTargetPortNumber(targetPortNumber)
    PortDirectionType.REVERSED -> filterReversePortsByTargetPortNumber(targetPortNumber)
  }

  fun List<ForwardedPort>.filterForwardedPortsByCounterpartPortNumber(
    portDirectionType: PortDirectionType,
    counterpartPortNumber: Int,
  ) = when (portDirectionType) {
    PortDirectionType.DIRECT -> filterDirectPortsByCounterpartPortNumber(counterpartPortNumber)
    PortDirectionType.REVERSED -> filterReversePortsByCounterpartPortNumber(counterpartPortNumber)
  }

  /**
   * Direct ports are matched on target and reversed ports on counterpart, with direct matches
   * first; with 8080, a direct port targeting 8080 and a reversed port whose counterpart is 8080
   * are both returned.
   */
  fun List<ForwardedPort>.filterBackendForwardedPorts(portNumber: Int) =
    filterDirectPortsByTargetPortNumber(portNumber) + filterReversePortsByCounterpartPortNumber(portNumber)

  /**
   * Mirror of the backend variant: direct ports match on counterpart and reversed ports on target.
   */
  fun List<ForwardedPort>.filterFrontendForwardedPorts(portNumber: Int) =
    filterDirectPortsByCounterpartPortNumber(portNumber) + filterReversePortsByTargetPortNumber(portNumber)

  /**
   * Uses the same direct test as filterDirectForwardedPorts, plus an exact target number match.
   */
  private fun List<ForwardedPort>.filterDirectPortsByTargetPortNumber(targetPortNumber: Int): List<ForwardedPort> {
    return filter {
      (it.configuration.isGlobalForwardedPort() || it.configuration.isPerClientDirectForwardedPort()) && it.targetPortNumber == targetPortNumber
    }
  }

  private fun List<ForwardedPort>.filterDirectPortsByCounterpartPortNumber(counterpartPortNumber: Int): List<ForwardedPort> {
    return filter {
      (it.configuration.isGlobalForwardedPort() || it.configuration.isPerClientDirectForwardedPort()) && it.counterpartPortNumber == counterpartPortNumber
    }
  }

  private fun List<ForwardedPort>.filterReversePortsByTargetPortNumber(targetPortNumber: Int): List<ForwardedPort> {
    return filter {
      // Global ports fail this test, so reversed lookups never return them.
      it.configuration.isPerClientReversedForwardedPort() && it.targetPortNumber == targetPortNumber
    }
  }

  private fun List<ForwardedPort>.filterReversePortsByCounterpartPortNumber(counterpartPortNumber: Int): List<ForwardedPort> {
    return filter {
      it.configuration.isPerClientReversedForwardedPort() && it.counterpartPortNumber == counterpartPortNumber
    }
  }
}
