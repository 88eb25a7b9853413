package com.jetbrains.rdserver.portForwarding.persist

internal class PerProjectReversePortForwardingPersistentComponentReloadPortsInternalAddPortsClosure :
  suspend (ReverseForwardedPortInfo) -> Unit {
  override suspend fun invoke(info: ReverseForwardedPortInfo) {
    // Nothing is saved while the base component reports action timestamps
    if (PerProjectPortForwardingPersistentComponentBase.actionTimestamps() == null)
      PortForwardingPersistentManager.getInstance().saveReversePort(info)
  }
}
