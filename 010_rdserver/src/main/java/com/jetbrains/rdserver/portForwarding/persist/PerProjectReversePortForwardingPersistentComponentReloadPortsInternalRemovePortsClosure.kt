package com.jetbrains.rdserver.portForwarding.persist

internal class PerProjectReversePortForwardingPersistentComponentReloadPortsInternalRemovePortsClosure :
  suspend (ReverseForwardedPortInfo) -> Unit {
  override suspend fun invoke(info: ReverseForwardedPortInfo) {
    // Nothing is removed while the base component reports action timestamps
    if (PerProjectPortForwardingPersistentComponentBase.actionTimestamps() == null) {
      PortForwardingPersistentManager.getInstance().removeReversePort(info)
    }
  }
}
