package com.jetbrains.rdserver.portForwarding

/** Limits of port forwarding. */
object PortForwardingConfiguration {
  /** The TCP port numbers a port may be forwarded from or to. */
  val validPortsRange: IntRange = 1..65535
}
