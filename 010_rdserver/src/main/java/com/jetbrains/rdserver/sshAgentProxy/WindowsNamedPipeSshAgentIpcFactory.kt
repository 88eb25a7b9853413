package com.jetbrains.rdserver.sshAgentProxy

/** Windows named pipes: the JDK cannot serve one, and no native binding for them is in this build, so none can be made. */
internal class WindowsNamedPipeSshAgentIpcFactory : SshAgentIpcFactory {
  /**
   * No pipe is ever seen as existing, so every key counts as free.
   */
  override fun exists(key: String): Boolean = false

  /**
   * A random UUID in the name keeps keys distinct.
   */
  override fun generateKey(): String = "\\\\.\\pipe\\ssh-agent-" + java.util.UUID.randomUUID()

  override fun create(key: String): SshAgentIpc = throw UnsupportedOperationException("Windows named pipes are not available: $key")
}
