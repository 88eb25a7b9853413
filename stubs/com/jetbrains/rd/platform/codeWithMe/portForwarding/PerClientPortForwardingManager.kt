// Stand-in for the host platform: the ports forwarded for one client. No client connects here, so a client's
// manager holds no ports unless some are added.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

import com.intellij.openapi.client.ClientAppSession
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PerClientPortForwardingManager private constructor() {
  companion object {
    private val managers = ConcurrentHashMap<ClientAppSession, PerClientPortForwardingManager>()

    @JvmStatic
    fun getInstance(session: ClientAppSession): PerClientPortForwardingManager = managers.computeIfAbsent(session) { PerClientPortForwardingManager() }
  }

  val ports: MutableList<ForwardedPort> = CopyOnWriteArrayList()
}
