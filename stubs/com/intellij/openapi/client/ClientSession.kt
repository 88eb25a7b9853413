// Stand-in for the host platform: a client's session with the IDE.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.components.ComponentManager

interface ClientSession : ComponentManager {
  val clientId: ClientId
  val name: String
  val isLocal: Boolean
  val isRemote: Boolean get() = !isLocal
  val isController: Boolean
  val isOwner: Boolean
  val isGuest: Boolean get() = isRemote && !isController
}
