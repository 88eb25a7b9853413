package com.jetbrains.rdserver.portForwarding.persist

import kotlinx.coroutines.CoroutineScope

internal class PerProjectReversePortForwardingPersistentComponentPersistPortInternalClosure2(
  private val portInfo: ReverseForwardedPortInfo
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Nothing is saved while the base component reports action timestamps
    if (PerProjectPortForwardingPersistentComponentBase.actionTimestamps() == null) {
      PortForwardingPersistentManager.getInstance().saveReversePort(portInfo)
    }
  }
}
