package com.jetbrains.thinclient.sshAgentProxy

import com.jcraft.jsch.agentproxy.AgentProxyException
import com.jcraft.jsch.agentproxy.Buffer
import com.jcraft.jsch.agentproxy.Connector
import java.io.File

/**
 * A connector to an isolated SSH agent that holds only the keys added to it, started from the agent binaries in the
 * directory [agentDirectory] gives. Starting that agent is not in the tree: the connector reports itself unavailable
 * and refuses every query.
 */
internal class IsolatedSshAgentConnector private constructor(
  private val askPassSupport: AskPassSupport,
  private val agentDirectory: () -> File,
) : Connector {
  /** How the isolated agent asks the user for a key's passphrase. */
  class AskPassSupport

  private val keys = mutableListOf<File>()

  fun clearKeys() {
    keys.clear()
  }

  fun addSshKey(key: File) {
    keys.add(key)
  }

  override fun getName(): String = "isolated-ssh-agent"

  /**
   * Always false.
   */
  override fun isAvailable(): Boolean = false

  override fun query(buffer: Buffer) {
    // Every query fails with AgentProxyException, naming the agent directory and the number of
    // keys; the directory function is called only here.
    throw AgentProxyException("No isolated SSH agent runs from ${agentDirectory()} for ${keys.size} key(s)")
  }

  companion object {
    fun createIdeaAskPassSupport(): AskPassSupport = AskPassSupport()

    /**
     * The only way to construct one, since the constructor is private.
     */
    fun createConnector(askPassSupport: AskPassSupport, agentDirectory: () -> File): IsolatedSshAgentConnector =
      IsolatedSshAgentConnector(askPassSupport, agentDirectory)
  }
}
