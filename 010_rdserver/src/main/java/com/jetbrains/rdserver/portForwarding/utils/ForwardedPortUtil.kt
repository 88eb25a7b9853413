package com.jetbrains.rdserver.portForwarding.utils

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration

object ForwardedPortUtil {
  /** The label of ports the IDE forwards for its own use; the user neither sees nor edits them. */
  const val INTERNAL_PORT_LABEL: String = "rdserver.internal"

  /**
   * True only for a TCP forwarding that carries the internal label. A labelled port with any other
   * configuration still counts as a user's port.
   */
  fun isNonUserTcpPort(port: ForwardedPort): Boolean =
    port.configuration is PortConfiguration.TcpForwarding && INTERNAL_PORT_LABEL in port.labels
}
