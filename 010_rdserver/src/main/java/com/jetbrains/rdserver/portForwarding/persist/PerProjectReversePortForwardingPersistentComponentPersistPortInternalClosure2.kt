package com.jetbrains.rdserver.portForwarding.persist

import kotlinx.coroutines.CoroutineScope

internal class PerProjectReversePortForwardingPersistentComponentPersistPortInternalClosure2(
  private val portInfo: ReverseForwardedPortInfo
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Nothing is saved while a reload of the ports is in progress
    if (PerProjectPortForwardingPersistentComponentBase.reloadStartTime() == null) {
      PortForwardingPersistentManager.getInstance().saveReversePort(portInfo)
    }
  }
}
