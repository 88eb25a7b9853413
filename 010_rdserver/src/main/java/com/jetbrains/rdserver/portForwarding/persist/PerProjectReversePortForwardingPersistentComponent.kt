package com.jetbrains.rdserver.portForwarding.persist

import com.intellij.openapi.components.Service
import kotlinx.coroutines.CoroutineScope

/** Keeps a project's ports forwarded back from clients. */
@Service(Service.Level.PROJECT)
class PerProjectReversePortForwardingPersistentComponent(coroutineScope: CoroutineScope) :
  PerProjectPortForwardingPersistentComponentBase<ReverseForwardedPortInfo>(coroutineScope, ::PerProjectReversePortForwardingPersistentComponentPersistPortInternalClosure2,
    PerProjectReversePortForwardingPersistentComponentReloadPortsInternalAddPortsClosure(), PerProjectReversePortForwardingPersistentComponentReloadPortsInternalRemovePortsClosure())
