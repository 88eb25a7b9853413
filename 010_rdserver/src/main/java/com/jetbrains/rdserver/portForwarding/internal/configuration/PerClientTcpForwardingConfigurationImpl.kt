package com.jetbrains.rdserver.portForwarding.internal.configuration

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration

/** What a per-client forwarding asks for: the port number it prefers on the other side. */
class PerClientTcpForwardingAttributes(val preferredPortNumber: Int)

/** A backend port forwarded to each client, on the port it prefers there. */
class PerClientTcpForwardingConfigurationImpl(val attributes: PerClientTcpForwardingAttributes) :
  PortConfiguration.TcpForwarding(TcpForwardingType.PER_CLIENT_DIRECT)
