package com.jetbrains.rdserver.portForwarding.persist

// Saves each added port as a direct port.
internal class PerProjectDirectPortForwardingPersistentComponentReloadPortsInternalAddPortsClosure :
  suspend (ForwardedPortInfo) -> Unit {
  override suspend fun invoke(info: ForwardedPortInfo) {
    PortForwardingPersistentManager.getInstance().saveDirectPort(info)
  }
}
