// Stand-in for the host platform: the session of the user working on this machine.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.components.Service
import com.intellij.serviceContainer.ComponentManagerImpl

object LocalAppSession : ComponentManagerImpl(), ClientAppSession {
  override val clientId: ClientId get() = ClientId.localId
  override val name: String get() = "local"
  override val isLocal: Boolean get() = true
  override val isController: Boolean get() = false
  override val isOwner: Boolean get() = true
  override val projectSessions: List<ClientProjectSession> get() = emptyList()

  override fun level(): Service.Level = Service.Level.APP
}
