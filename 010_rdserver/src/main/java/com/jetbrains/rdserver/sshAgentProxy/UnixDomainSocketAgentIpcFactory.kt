/*
 * Serves SSH agent endpoints as Unix-domain sockets. generateKey makes a new owner-only temporary
 * folder and names a socket file inside it, and create wraps that path. The endpoint binds the
 * path in open, hands out one connection per accept, and deletes the socket file in cleanup. open
 * must run before accept.
 */
package com.jetbrains.rdserver.sshAgentProxy

import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.channels.Channels
import java.nio.channels.ServerSocketChannel
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.PosixFilePermissions

/** Unix-domain sockets, each in a folder of its own that only this user may enter. */
internal class UnixDomainSocketAgentIpcFactory : SshAgentIpcFactory {
  override fun exists(key: String): Boolean = Files.exists(Path.of(key))

  override fun generateKey(): String {
    // rwx------ lets only the owning user list or enter the folder, so other users cannot reach
    // the socket inside. Each call makes a new folder, so two keys never share one.
    val folder = Files.createTempDirectory("ssh-agent", PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")))
    return folder.resolve("agent.sock").toString()
  }

  override fun create(key: String): SshAgentIpc = UnixDomainSocketAgentIpc(key)
}

private class UnixDomainSocketAgentIpc(override val key: String) : SshAgentIpc {
  private var channel: ServerSocketChannel? = null

  /**
   * False before open and after close.
   */
  override val isOpen: Boolean
    get() = channel?.isOpen == true

  /** A Unix-domain socket does not tell the peer's process; its command line is unknown. */
  override val requesterProcessInfo: SshRequesterProcessInfo = SshRequesterProcessInfo(null, null, null, null)

  override fun open() {
    // Binding fails when a file already exists at the key's path; cleanup removes the file this
    // leaves behind.
    channel = ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(UnixDomainSocketAddress.of(key))
  }

  override fun accept(): SshAgentIpc.Streams {
    // Blocks until a client connects. Before open, checkNotNull throws IllegalStateException
    // naming the key.
    val connection = checkNotNull(channel) { "$key is not open" }.accept()
    return SshAgentIpc.Streams(Channels.newInputStream(connection), Channels.newOutputStream(connection), connection)
  }

  /**
   * Closing the channel leaves the socket file on disk; cleanup deletes it.
   */
  override fun close() {
    channel?.close()
  }

  override fun cleanup() {
    val socket = Path.of(key)
    Files.deleteIfExists(socket)
  }
}
