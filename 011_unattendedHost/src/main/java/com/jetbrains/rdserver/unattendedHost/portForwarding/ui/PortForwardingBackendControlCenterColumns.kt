package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

/** The columns of a row in the port forwarding table, left to right. */
enum class PortForwardingBackendControlCenterColumns {
  /**
   * Entry order is column order, so reordering entries reorders the table.
   */
  STATUS, TARGET_PORT_PREFIX_TEXT, TARGET_PORT_VALUE, ARROW_TEXT, COUNTERPART_PORT_PREFIX_TEXT, COUNTERPART_PORT_VALUE, NAME
}
