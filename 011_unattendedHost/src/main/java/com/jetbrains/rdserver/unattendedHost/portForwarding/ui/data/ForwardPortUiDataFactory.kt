/*
 * Builds a port-table row for a forwarded port and decides which side of the row is editable. The
 * factory picks a Kind from the port's configuration. PortRowUiData then reads that Kind's flags
 * to decide which of its two value properties and two controls are the target and which are the
 * counterpart, and whether the row offers a preferred port at all. Each new row is reset before it
 * is handed out.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rdserver.SplitBackendBundle

/** Makes the table row of a forwarded port, by the way it is forwarded. */
object ForwardPortUiDataFactory {
  fun createUiDataFromForwardedPort(lifetime: Lifetime, port: ForwardedPort): ForwardedPortUiData {
    // Reverse is tested before exposed, so a configuration that answers yes to both becomes a
    // REVERSE row; anything else is DIRECT.
    val kind = when {
      port.configuration.isPerClientReversedForwardedPort() -> PortRowUiData.Kind.REVERSE
      port.configuration.isExposedPort() -> PortRowUiData.Kind.EXPOSED
      else -> PortRowUiData.Kind.DIRECT
    }
    return PortRowUiData(lifetime, port, kind).apply { reset() }
  }
}

/**
 * A row of the port table. The backend's port is the text box, the client's side the link (a port, or the URL of an
 * exposed one); a direct forwarding goes from the backend's port, a reverse one from the client's. Exposed rows are
 * shown, not edited.
 */
internal class PortRowUiData(lifetime: Lifetime, port: ForwardedPort?, private val kind: Kind) : ForwardedPortUiData(lifetime, port) {
  /**
   * fromBackend swaps the roles of the two value properties and of the two controls; readOnly
   * turns off the preferred port and the copy made on reset.
   */
  enum class Kind(val nameKey: String, val targetPrefixKey: String, val counterpartPrefixKey: String, val fromBackend: Boolean, val readOnly: Boolean) {
    DIRECT("port.forwarding.direct", "port.forwarding.backend.port", "port.forwarding.client.port", true, false),
    REVERSE("port.forwarding.reverse", "port.forwarding.client.port", "port.forwarding.backend.port", false, false),
    EXPOSED("port.forwarding.exposed", "port.forwarding.backend.port", "port.forwarding.url", true, true),
  }

  override val name: String get() = SplitBackendBundle.message(kind.nameKey)
  override val targetPortPrefix: String get() = SplitBackendBundle.message(kind.targetPrefixKey)
  override val counterpartPortPrefix: String get() = SplitBackendBundle.message(kind.counterpartPrefixKey)
  override val isReadOnly: Boolean get() = kind.readOnly

  /**
   * DIRECT and EXPOSED target the remote value and treat the local one as the counterpart; REVERSE
   * is the mirror image.
   */
  override val targetPortValueProperty: IProperty<String>
    get() = if (kind.fromBackend) remotePortValueProperty else localPortValueProperty

  override val counterpartPortValueProperty: IProperty<String>
    get() = if (kind.fromBackend) localPortValueProperty else remotePortValueProperty

  override val portToForwardOrNull: Int? get() = getValidPortNumberOrNull(targetPortValueProperty.value)

  /**
   * Null for EXPOSED, whose counterpart holds a URL, and for any text that is not a valid port
   * number.
   */
  override val preferedServerSocketPortNumberOrNull: Int?
    get() = if (kind.readOnly) null else getValidPortNumberOrNull(counterpartPortValueProperty.value)

  override fun getTargetPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl =
    if (kind.fromBackend) remotePortTextBox else localPortUrl

  override fun getCounterpartPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl =
    if (kind.fromBackend) localPortUrl else remotePortTextBox

  override fun onReset(forwardedPort: ForwardedPort) {
    // A missing counterpart number leaves the text as it was.
    if (!kind.readOnly) forwardedPort.counterpartPortNumber?.let { counterpartPortValueProperty.set(it.toString()) }
  }
}
