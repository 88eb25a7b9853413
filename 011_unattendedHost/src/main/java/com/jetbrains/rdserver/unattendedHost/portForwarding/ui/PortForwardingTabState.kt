package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedPortUiData
import java.util.concurrent.CopyOnWriteArrayList

/** The rows of the port forwarding tab: directly forwarded ports, ports forwarded back from the client, and exposed ones. */
class PortForwardingTabState {
  /**
   * Copy-on-write lists let the rows be read while others are added or removed; a reader iterates
   * a snapshot.
   */
  val directForwardPorts: MutableList<ForwardedPortUiData> = CopyOnWriteArrayList()
  val reverseForwardPorts: MutableList<ForwardedPortUiData> = CopyOnWriteArrayList()
  val exposedPorts: MutableList<ForwardedPortUiData> = CopyOnWriteArrayList()

  /** Set while the tab saves its rows, when the ports it adds come back as added. */
  @Volatile
  var isSaving: Boolean = false

  private fun rowsOf(row: ForwardedPortUiData): MutableList<ForwardedPortUiData> {
    val configuration = row.forwardedPortProperty.value?.configuration
    return when {
      // A row whose port is not set yet counts as direct.
      configuration == null -> directForwardPorts
      // Reverse is tested before exposed, so a configuration that is both counts as reverse; the
      // factory uses the same order.
      configuration.isPerClientReversedForwardedPort() -> reverseForwardPorts
      configuration.isExposedPort() -> exposedPorts
      else -> directForwardPorts
    }
  }

  fun addForwardedPort(row: ForwardedPortUiData) {
    rowsOf(row).add(row)
  }

  /**
   * The list is chosen from the port's configuration now, so the row is found only if that still
   * matches the one it was added with.
   */
  fun removeForwardedPort(row: ForwardedPortUiData) {
    rowsOf(row).remove(row)
  }
}
