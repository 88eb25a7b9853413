package com.jetbrains.rdserver.core

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.serviceContainer.ComponentManagerImpl
import com.jetbrains.rd.ide.model.Solution
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private val LOG = logger<RemoteProjectSessionImpl>()

/** A remote client's session with one project (its protocol model: [solution]), with the per-client project services. */
class RemoteProjectSessionImpl(override val appSession: RemoteAppSessionImpl, override val project: Project, val solution: Solution) :
  ComponentManagerImpl(), ClientProjectSession {
  init {
    // The projectClient services are registered here, one set for each client project session.
    for (service in PluginDescriptors.services("projectClient")) registerService(service.serviceInterface(), service.implementation())
  }

  override val clientId: ClientId
    get() = appSession.clientId

  override val name: String
    get() = appSession.name

  override val isLocal: Boolean
    get() = false

  override val isController: Boolean
    get() = appSession.isController

  override val isOwner: Boolean
    get() = false

  override fun level(): Service.Level = Service.Level.PROJECT

  /** Creates the registered per-client services ahead of their first use, each in its own job of [scope]: one that fails is logged, the others go on. */
  fun preloadServices(scope: CoroutineScope) {
    for (name in registeredServices.keys) scope.launch {
      try {
        // Getting the service is what creates it; the instance itself is dropped.
        getService(loadClass(name))
      }
      catch (e: CancellationException) {
        // This is rethrown so that cancelling [scope] stops the jobs, instead of each job logging
        // the cancellation as a failed preload.
        throw e
      }
      catch (e: Throwable) {
        LOG.error("Cannot preload $name", e)
      }
    }
  }
}
