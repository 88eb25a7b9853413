/*
 * A remote client's session with the application. As a component manager it holds the plugins'
 * "applicationClient" services, which are registered when it is constructed. It is never local and
 * never the owner. ProjectSessionSetup adds each project session to its list and removes it when
 * that session's lifetime ends.
 */
package com.jetbrains.rdserver.core

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.Service
import com.intellij.serviceContainer.ComponentManagerImpl
import com.jetbrains.rd.framework.IProtocol
import java.util.concurrent.CopyOnWriteArrayList

/** A remote client's session with the backend application, over its own protocol, with the per-client application services. */
class RemoteAppSessionImpl(
  override val clientId: ClientId,
  override val name: String,
  val protocol: IProtocol,
  override val isController: Boolean,
) : ComponentManagerImpl(), ClientAppSession {
  override val isLocal: Boolean
    get() = false

  override val isOwner: Boolean
    get() = false

  /**
   * Copy-on-write, so iterating the list reads a snapshot while other threads add or remove
   * sessions.
   */
  override val projectSessions: MutableList<ClientProjectSession> = CopyOnWriteArrayList()

  init {
    // Registered before any caller can reach the session, so getService finds these services from
    // the start.
    for (service in PluginDescriptors.services("applicationClient")) registerService(service.serviceInterface(), service.implementation())
  }

  override fun level(): Service.Level = Service.Level.APP
}
