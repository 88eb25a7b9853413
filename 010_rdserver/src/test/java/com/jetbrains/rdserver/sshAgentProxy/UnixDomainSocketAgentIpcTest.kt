/*
 * Creates a Unix domain socket agent endpoint at a path in a temporary folder and connects a plain
 * client channel to it. The test checks that the bytes the client writes come out of the accepted
 * connection's input stream. It then checks that accept throws after close and that cleanup
 * deletes the socket file.
 */
package com.jetbrains.rdserver.sshAgentProxy

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.ClosedChannelException
import java.nio.channels.SocketChannel
import java.nio.file.Files
import java.nio.file.Path

class UnixDomainSocketAgentIpcTest {
  @Test
  fun `an SSH client's request reaches the agent end through a socket in a temp folder`(@TempDir folder: Path) {
    val factory = UnixDomainSocketAgentIpcFactory()
    val key = folder.resolve("agent.sock").toString()
    val ipc = factory.create(key)
    // exists is checked only after open, which is what creates the socket at the key path.
    ipc.open()
    assertTrue(factory.exists(key))
    val request = byteArrayOf(0, 0, 0, 1, 11) // one byte long: request identities
    SocketChannel.open(StandardProtocolFamily.UNIX).use { client ->
      client.connect(UnixDomainSocketAddress.of(key))
      client.write(ByteBuffer.wrap(request))
      // readNBytes blocks until all requested bytes arrive or the stream ends, so the comparison
      // sees the whole request; use closes the accepted streams.
      ipc.accept().use { streams -> assertArrayEquals(request, streams.inputStream.readNBytes(request.size)) }
    }
    ipc.close()
    assertFalse(ipc.isOpen)
    // Once closed, accept throws ClosedChannelException instead of waiting for a client.
    assertThrows(ClosedChannelException::class.java) { ipc.accept() }
    ipc.cleanup()
    // After cleanup the socket file no longer exists at the key path.
    assertFalse(Files.exists(Path.of(key)))
  }
}
