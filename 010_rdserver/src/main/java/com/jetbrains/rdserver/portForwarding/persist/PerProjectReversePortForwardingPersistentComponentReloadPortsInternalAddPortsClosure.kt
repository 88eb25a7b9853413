package com.jetbrains.rdserver.portForwarding.persist

internal class PerProjectReversePortForwardingPersistentComponentReloadPortsInternalAddPortsClosure :
  suspend (ReverseForwardedPortInfo) -> Unit {
  override suspend fun invoke(info: ReverseForwardedPortInfo) {
    // Nothing is saved while a reload of the ports is in progress
    if (PerProjectPortForwardingPersistentComponentBase.reloadStartTime() == null)
      PortForwardingPersistentManager.getInstance().saveReversePort(info)
  }
}
