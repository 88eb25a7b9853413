// Stand-in for the host platform: how a port is offered: forwarded over TCP, or exposed as a URL.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

sealed class PortConfiguration {
  enum class TcpForwardingType { GLOBAL, PER_CLIENT_DIRECT, PER_CLIENT_REVERSED }

  abstract class TcpForwarding(val type: TcpForwardingType) : PortConfiguration()

  class UrlExposure(val exposedUrl: String) : PortConfiguration()
}

fun PortConfiguration.isGlobalForwardedPort(): Boolean =
  this is PortConfiguration.TcpForwarding && type == PortConfiguration.TcpForwardingType.GLOBAL

fun PortConfiguration.isPerClientDirectForwardedPort(): Boolean =
  this is PortConfiguration.TcpForwarding && type == PortConfiguration.TcpForwardingType.PER_CLIENT_DIRECT

fun PortConfiguration.isPerClientReversedForwardedPort(): Boolean =
  this is PortConfiguration.TcpForwarding && type == PortConfiguration.TcpForwardingType.PER_CLIENT_REVERSED

fun PortConfiguration.isExposedPort(): Boolean = this is PortConfiguration.UrlExposure
