// Stand-in for the host platform: thrown when a port is forwarded a second time; names the port already forwarded.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

class PortAlreadyForwardedException(message: String, val existingPort: ForwardedPort) : IllegalStateException(message)
