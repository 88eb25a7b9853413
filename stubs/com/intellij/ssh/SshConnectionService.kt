// Stand-in for the host platform: the SSH connection service, which finds the user's running SSH agent. No agent
// connector is available here, so none is found.
package com.intellij.ssh

import com.jcraft.jsch.agentproxy.Connector
import java.util.function.Supplier

class SshConnectionService private constructor() {
  /** The connector of the running agent and a description of where it was found, or null when there is none. */
  val agentProxyConnectorFactory: Supplier<Pair<Connector, String>?> = Supplier { null }

  companion object {
    private val instance = SshConnectionService()

    fun getInstance(): SshConnectionService = instance
  }
}
