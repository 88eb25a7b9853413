package com.jetbrains.rdserver.ports

/** The port the backend listens on: [port] 0 lets the system pick a free one. */
abstract class PortSpec(val port: Int)

/**
 * The number passes through as given; nothing here checks its range.
 */
class FixedPort(port: Int) : PortSpec(port)

/**
 * The default is an anonymous spec with port 0, not a FixedPort, so the system picks the port.
 */
object PortDefaults {
  /** The unattended backend takes a free port unless one is given on the command line. */
  val UNATTENDED: PortSpec = object : PortSpec(0) {}
}
