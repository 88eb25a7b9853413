package com.jetbrains.rdserver.portForwarding.persist

import com.intellij.openapi.components.Service
import kotlinx.coroutines.CoroutineScope

/** Keeps a project's directly forwarded ports. */
@Service(Service.Level.PROJECT)
class PerProjectDirectPortForwardingPersistentComponent(coroutineScope: CoroutineScope) :
  PerProjectPortForwardingPersistentComponentBase<ForwardedPortInfo>(coroutineScope, ::PerProjectDirectPortForwardingPersistentComponentPersistPortInternalClosure2,
    PerProjectDirectPortForwardingPersistentComponentReloadPortsInternalAddPortsClosure(), PerProjectDirectPortForwardingPersistentComponentReloadPortsInternalRemovePortsClosure())
