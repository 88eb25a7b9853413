package com.jetbrains.rdserver.portForwarding.persist

internal class PerProjectReversePortForwardingPersistentComponentReloadPortsInternalRemovePortsClosure :
  suspend (ReverseForwardedPortInfo) -> Unit {
  override suspend fun invoke(info: ReverseForwardedPortInfo) {
    // Nothing is removed while a reload of the ports is in progress
    if (PerProjectPortForwardingPersistentComponentBase.reloadStartTime() == null) {
      PortForwardingPersistentManager.getInstance().removeReversePort(info)
    }
  }
}
