package com.jetbrains.rdserver.portForwarding.persist

import kotlinx.coroutines.CoroutineScope

// Saves a single directly forwarded port through the persistent manager.
internal class PerProjectDirectPortForwardingPersistentComponentPersistPortInternalClosure2(
  private val portInfo: ForwardedPortInfo
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    PortForwardingPersistentManager.getInstance().saveDirectPort(portInfo)
  }
}
