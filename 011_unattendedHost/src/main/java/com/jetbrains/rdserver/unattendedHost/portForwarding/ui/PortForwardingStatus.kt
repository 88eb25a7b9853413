package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

import com.intellij.icons.AllIcons
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rdserver.SplitBackendBundle
import javax.swing.Icon

/** Where a row's forwarding stands: done, waiting for the other side, or failed. */
sealed class PortForwardingStatus {
  object Success : PortForwardingStatus()

  object Pending : PortForwardingStatus() {
    val defaultIcon: Icon
      get() = AllIcons.General.NotificationWarning

    /**
     * Without a port, i.e. a row still being added, the text names no port.
     */
    fun getMessage(port: ForwardedPort?): String =
      if (port == null) SplitBackendBundle.message("port.forwarding.status.pending.new")
      else SplitBackendBundle.message("port.forwarding.status.pending", port.targetPortNumber)
  }

  class Error(val reason: String) : PortForwardingStatus()
}

/** A row's status and the icon it shows. */
class PortForwardingStatusProperty {
  /**
   * A new row starts Pending with no icon until a status is set.
   */
  val status: IProperty<PortForwardingStatus> = Property(PortForwardingStatus.Pending)
  val icon: IProperty<Icon?> = Property(null)
}
