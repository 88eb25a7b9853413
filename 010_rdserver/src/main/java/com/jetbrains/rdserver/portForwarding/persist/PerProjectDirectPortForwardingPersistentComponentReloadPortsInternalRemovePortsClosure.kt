package com.jetbrains.rdserver.portForwarding.persist

// Removes each dropped port from the stored direct ports.
internal class PerProjectDirectPortForwardingPersistentComponentReloadPortsInternalRemovePortsClosure :
  suspend (ForwardedPortInfo) -> Unit {
  override suspend fun invoke(info: ForwardedPortInfo) {
    PortForwardingPersistentManager.getInstance().removeDirectPort(info)
  }
}
