/*
 * Builds three forwarded ports, each with a different configuration: direct per-client forwarding,
 * reversed per-client forwarding and a URL exposure. The tests check how the ForwardedPortsFilter
 * extension functions split them by direction. They also check how those functions match a port
 * number on the backend or frontend side, either against a port's own number or against its
 * counterpart.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter.filterBackendForwardedPorts
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter.filterForwardedPortsByCounterpartPortNumber
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter.filterFrontendForwardedPorts
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter.filterPortsByDirection
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpForwardingAttributes
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpForwardingConfigurationImpl
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpReversedForwardingConfigurationImpl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ForwardedPortsFilterTest {
  /**
   * Each port gets a number, a one-element set, a configuration and a default presentation.
   */
  private fun port(number: Int, configuration: PortConfiguration) = ForwardedPortImpl.create(number, setOf("test"), configuration, PortPresentation())

  /**
   * Own number 8080, counterpart 18080 in its forwarding attributes.
   */
  private val direct = port(8080, PerClientTcpForwardingConfigurationImpl(PerClientTcpForwardingAttributes(18080)))
  /**
   * Own number 9090, counterpart 19090.
   */
  private val reversed = port(9090, PerClientTcpReversedForwardingConfigurationImpl(PerClientTcpForwardingAttributes(19090)))
  /**
   * A URL exposure has neither direction, so neither direction filter returns it.
   */
  private val exposed = port(3000, PortConfiguration.UrlExposure("http://localhost:3000"))
  private val ports = listOf(direct, reversed, exposed)

  @Test
  fun `ports are split by direction and exposed ones go to neither`() {
    assertEquals(listOf(direct), ports.filterPortsByDirection(PortDirectionType.DIRECT))
    assertEquals(listOf(reversed), ports.filterPortsByDirection(PortDirectionType.REVERSED))
  }

  @Test
  fun `a backend port is a direct target or a reversed counterpart, a frontend port the other way round`() {
    // Backend side: 8080 matches direct by its own number and 19090 matches reversed by its
    // counterpart. The frontend side is the other way round: 18080 matches direct's counterpart
    // and 9090 matches reversed's own number.
    assertEquals(listOf(direct, reversed), ports.filterBackendForwardedPorts(8080) + ports.filterBackendForwardedPorts(19090))
    assertEquals(listOf(direct, reversed), ports.filterFrontendForwardedPorts(18080) + ports.filterFrontendForwardedPorts(9090))
    // 9090 is reversed's own number, which the backend lookup does not match, and 3000 belongs to
    // the exposed port, which matches nothing.
    assertEquals(emptyList<Any>(), ports.filterBackendForwardedPorts(9090) + ports.filterBackendForwardedPorts(3000))
    // Restricting to REVERSED and looking up counterpart 19090 finds only the reversed port.
    assertEquals(listOf(reversed), ports.filterForwardedPortsByCounterpartPortNumber(PortDirectionType.REVERSED, 19090))
  }
}
